/*
 * Shows the ticket creation form. The back image closes it, and the submit button closes it and
 * opens activity_viewticket.
 */
package com.privezo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.meltefen.fewacustomer.R;

public class activity_createticket extends Activity {
    /**
     * Self reference that the click listeners use to finish this activity and as the Context for
     * the next screen's intent.
     */
    activity_createticket parent;
    activity_createticket parentt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qms_eticketcreate);
        parent = this;
        parentt= this;
        ImageView profile_goback = (ImageView) findViewById(R.id.profile_goback);
        profile_goback.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                parent.finish();
            }
        });
        Button submit_btn = (Button) findViewById(R.id.btm_submit);
        submit_btn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                // Finishing first removes this form from the back stack, so going back from the
                // ticket view skips it; the intent is still started from this activity.
                parent.finish();
                Intent intent = new Intent();
                intent.setClass(parent, activity_viewticket.class);
                startActivity(intent);
            }
        });

    }
}
