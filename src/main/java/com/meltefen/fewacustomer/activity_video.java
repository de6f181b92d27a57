/*
 * Plays a video in an embedded player page inside a WebView. The video ID and title come from the
 * vidURL and vidURLTitle extras of the starting intent. The header has a back control that closes
 * the screen and a sign-out control that clears the global user and opens the login screen.
 */
package com.meltefen.fewacustomer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class activity_video extends Activity {
    activity_video parent;
    activity_video parentt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vid);
        parent=this;
        parentt=this;
        TextView signout=(TextView)findViewById(R.id.Lang);
        TextView Title=(TextView)findViewById(R.id.Title);
        signout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                try{
                    //clear data
                    GlobalVar.loggedInUser=null;
                    Intent intent= new Intent();
                    intent.setClass( parent, LoginActivity.class );
                    finish();
                    startActivity( intent );
                }
                catch(Exception er)
                {
                    Toast.makeText(parent.getApplicationContext(),er.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
        ImageView profile_goback=(ImageView)findViewById(R.id.Goback);
        profile_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent i=getIntent();
        String url;
        String title="";

        try
        {
            // If reading the extras throws, url falls back to an empty string and title stays
            // empty.
            url = i.getStringExtra("vidURL");
            title=i.getStringExtra("vidURLTitle");
        }
        catch(Exception er)
        {
            url = "";
        }

        Title.setText(title);
        WebView mWebView = (WebView)findViewById(R.id.webView1);
        // JavaScript and plugins are enabled so the embedded player page can run in the WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // The ID is percent-encoded, so characters like / or ? in it stay inside the path segment.
        // The query asks for autoplay and a small quality.
        mWebView.loadUrl("https://www.youtube.com/embed/" + Uri.encode(url) + "?autoplay=1&vq=small");

        // A default WebChromeClient lets the WebView deliver browser UI events, such as JavaScript
        // dialogs and progress, that plain WebView ignores.
        mWebView.setWebChromeClient(new WebChromeClient());
    }
}
