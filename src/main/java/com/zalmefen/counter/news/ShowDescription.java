/*
 * Shows one news description as formatted HTML with a back button. The text arrives in a Bundle
 * stored in the launching Intent under Intent.EXTRA_INTENT, keyed "description".
 */
package com.zalmefen.counter.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalmefen.counter.R;

public class ShowDescription extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        // view it
        setContentView(R.layout.showdescription);

        // custom title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.title);

        TextView titleView = (TextView) findViewById(R.id.titleText);


        Intent parseIntent = getIntent();

        // Shown when there is no intent; a missing bundle gives a different message, so the two
        // cases can be told apart.
        String description = "Information Not Found.";
        if(parseIntent  != null){
            Bundle b = parseIntent.getBundleExtra(Intent.EXTRA_INTENT);
            if(b  != null){
                description  = b.getString("description");
            }else{
                description  = "bad bundle?";
            }
        }


        TextView storyBox = (TextView) findViewById(R.id.storybox);
        // Html.fromHtml turns the description's HTML markup into styled text for the TextView.
        storyBox.setText(Html.fromHtml(description));

        Button back = (Button) findViewById(R.id.back);
        // The listener finishes this activity, returning to the previous screen.
        back.setOnClickListener(new BackButtonListener(this));
    }

}
