package com.zalmefen.api.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmefen.stub.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rule the requests rest on: every encrypted field carries the session's time key.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest
{
    @Before
    public void setUp() throws Exception
    {
        AppServer.start();
    }

    @After
    public void tearDown()
    {
        AppServer.stop();
    }

    @Test
    public void aFieldWithoutTheSessionsTimeKeyIsRefused() throws Exception
    {
        assertTrue(new ServerInit().execute());
        final long sessionTimeKey = ApiRequest.timeKey;
        ApiRequest.timeKey = sessionTimeKey - 1;
        final Login stale = new Login("ann@mail.example", AppServer.codeOf(ApiRequest.serviceId));
        assertFalse(stale.execute());
        assertEquals(100, stale.errorCode);

        ApiRequest.timeKey = sessionTimeKey;
        final Login current = new Login("ann@mail.example", AppServer.codeOf(ApiRequest.serviceId));
        assertTrue(current.execute());
        assertEquals(8, current.getSessionKey().length());
    }
}
