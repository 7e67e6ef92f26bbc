package com.zalmefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmefen.counter.AppHost;
import com.zalmefen.stub.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The usage counter upload: the service's StepUploadThread wakes once a minute (the first time two
 * minutes after it started), so this test waits in real time.
 */
@RunWith(RobolectricTestRunner.class)
public class StepUploadTest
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
    public void todaysCountIsPostedOnceItGrewBy100AndTheStateSaved() throws Exception
    {
        final AppHost host = AppHost.start();
        host.walk(150, 14f);
        host.refresh();
        final long count = host.service.getRecord().getTotalTodaySteps();
        assertEquals(150, count);

        final long end = System.currentTimeMillis() + 150000;
        while (AppServer.statsPosts().isEmpty() || host.service.getConfig().isEmpty()) {
            assertTrue("no post within 150 s", System.currentTimeMillis() < end);
            Thread.sleep(500);
        }
        final String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        final List<JSONObject> posts = AppServer.statsPosts();
        final JSONObject post = posts.get(posts.size() - 1);
        assertEquals(String.valueOf(count), post.getString(today));
        // the saved state keeps today's count as the baseline for the next post
        assertEquals(String.valueOf(count), new JSONObject(host.service.getConfig()).getString(today));
    }
}
