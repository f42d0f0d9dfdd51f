/*
 * Shows an about screen with the app name and version, a back button that closes the activity, and
 * an update button that starts an UpdateTask bound to this activity.
 */
package com.norviRel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AcAbout extends Activity{
    private Button btnBack;
    private Button btnUpdate;
    private TextView tv2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about);
        
        btnBack=(Button) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new OnClick());
        btnUpdate=(Button) findViewById(R.id.btnUpdate);
        btnUpdate.setOnClickListener(new OnClick());
        tv2=(TextView) findViewById(R.id.tv2);
        // The title line is the app name, two spaces, then the version string from
        // Utility.GetVersionName.
        tv2.setText(getString(R.string.app_name)+"  "+Utility.GetVersionName(this));
    }

    public class OnClick implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            switch(v.getId())
            {
            case R.id.btnBack:
                AcAbout.this.finish();
                break;
            case R.id.btnUpdate:
                // Each tap builds and executes a new UpdateTask, with null as its second argument.
                new UpdateTask(AcAbout.this, null).execute(); 
                break;
            }
        }
        
    }
}
