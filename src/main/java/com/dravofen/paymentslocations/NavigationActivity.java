/*
 * Shows one chosen location on a Google map, with a styled text panel describing it. onCreate sets
 * up the layout, map and buttons and fills the panel from the shared GlobalVar location, wrapping
 * parts of the text in paired marker tokens that getformatted turns into spans through
 * setSpanBetweenTokens. onResume centres the map on coordinates held as strings in GlobalVar and
 * drops a marker there. handleGetDirectionsResult draws a route and fits the camera using the
 * screen size read in onCreate, so onCreate must run first.
 */
package com.dravofen.paymentslocations;

import Model.User;
import Model.location;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.LoginActivity;
import com.meltefen.fewacustomer.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.ralnetix.navigationapplication.GPSTracker;

import java.util.ArrayList;

public class NavigationActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate so the anonymous listeners and runnable can reach it;
     * parentt holds the same instance and getformatted uses it for resources.
     */
    NavigationActivity parent;
    private GoogleMap map;
    private SupportMapFragment fragment;
    NavigationActivity parentt;
    MapView mapView;
    private LatLngBounds latlngBounds;
    /**
     * The route line now on the map, kept so a new directions result can remove it and only one
     * route shows at a time.
     */
    private Polyline newPolyline;
    private ProgressDialog progress;
    User user;

    // Changeable values
    private boolean isTravelingToParis = false;

    /**
     * Screen size in pixels, filled during onCreate and passed as the map area when fitting the
     * camera to route bounds.
     */
    private int width, height;

    private static final LatLng AMSTERDAM = new LatLng(50.111772, 50.111772);
    private static final LatLng PARIS = new LatLng(50.111772, 50.111772);
    private static final LatLng FRANKFURT = new LatLng(50.111772, 8.682632);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because the framework rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.findus_payments);
        parent = this;
        parentt=this;
        getSreenDimanstions();
        this.fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.ab_mapview);
        // The map is fetched once here and reused by onResume and handleGetDirectionsResult.
        this.map = this.fragment.getMap();

        this.map.setMyLocationEnabled(true);

        TextView signout = (TextView) findViewById(R.id.Lang);
        TextView detaillbl= (TextView)findViewById(R.id.detailslabel);


        location loc= GlobalVar.loc;
		// The description goes between "$$" tokens and the address, phone and hours between "!!"
		// tokens, so getformatted can style each part and strip the markers. Both language
		// branches use the same markers, so only the labels and line breaks differ.
		if
        (GlobalVar.language_code.equals("en-us")) {
            String workinghr="";
            String phone="";
            // Hours appear only when non-blank; "|" and "," become line breaks, e.g. "Sun-Thu
            // 8-4|Fri 9-12" prints as two lines under the heading.
            if(!loc.WorkingHours.trim().equals("")) {
                workinghr = "\nWorking Hrs:\n" + loc.WorkingHours.replace("|", "\n").replace(",", "\n");
            }
            if(!loc.Phone.trim().equals("")) {
                phone = "\nPhone:" + loc.Phone.trim();
            }
            detaillbl.setText("$$" +
                    GlobalVar.locationdesp
                    +"$$\n"+loc.Address+ "!!" +
                    phone +
                    workinghr +
                    "!!");
        } else {
            String workinghr="";
            String phone="";
            // Arabic labels, but here the hours block has its own trailing newline and an extra
            // newline separates it from the phone line.
            if(!loc.WorkingHours.trim().equals("")) {
                workinghr = "ساعات العمل:\n" + loc.WorkingHours.replace("|", "\n").replace(",", "\n") + "\n";
            }
            if(!loc.Phone.trim().equals("")) {
                phone = "\nهاتف:" + loc.Phone;
            }
            detaillbl.setText("$$" +
                    GlobalVar.locationdesp +
                    "$$\n"+loc.Address+ "!!" +
                    phone +
                    "\n" +
                    workinghr +
                    "!!");
        }
        // The marked-up plain text is read back and swapped for the spanned version; a token with
        // only one occurrence is left visible.
        CharSequence text = detaillbl.getText();
        detaillbl.setText(getformatted(text));


        signout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    //rest global var
                    GlobalVar.loggedInUser=null;

                    Intent i = new Intent();
                    i.setClass(parent, LoginActivity.class);
                    parent.finish();
                    startActivity(i);
                } catch (Exception er) {
                    Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });


        final ImageView view_goback = (ImageView) findViewById(R.id.profile_goback);
        view_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.finish();
            }
        });
    }

    /**
     * Each pass styles only the first pair of its token, so "%%" is applied twice to cover two
     * pairs. Tokens absent from the text leave it unchanged, so for the text built in onCreate
     * only the "$$" pass (larger bold title) and the "!!" pass (larger bold coloured details)
     * change anything.
     */
    public CharSequence getformatted(CharSequence text){
        text = setSpanBetweenTokens(text, "??",
                new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
        text = setSpanBetweenTokens(text, "##",
                new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
        text = setSpanBetweenTokens(text, "$$",
                new RelativeSizeSpan(1.3f),
                new StyleSpan(Typeface.BOLD));
        text = setSpanBetweenTokens(text, "@@",
                new RelativeSizeSpan(2f),
                new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaDarkBlue)));
        text = setSpanBetweenTokens(text, "!!",
                new RelativeSizeSpan(1.1f),
                new StyleSpan(Typeface.BOLD),
                new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
        text = setSpanBetweenTokens(text, "%%",
                new RelativeSizeSpan(1.2f));
        text = setSpanBetweenTokens(text, "%%",
                new RelativeSizeSpan(1.2f));
        return text;
    }

    /**
     * Applies the given styles to the text between the first pair of tokens
     * and removes both tokens.
     */
    public static CharSequence setSpanBetweenTokens(CharSequence text,
                                                    String token,
                                                    CharacterStyle... cs) {
        // startIndex points just past the opening token. If the token is absent, indexOf gives -1
        // and startIndex becomes token.length() - 1, but the closing search also fails, so
        // endIndex is -1 and the text returns unchanged. Example: in "$$Shop$$\nMain St" the
        // opening is at 0, startIndex is 2 and endIndex is 6, so "Shop" (2..6) gets the spans.
        int startIndex = text.toString().indexOf(token) + token.length();
        int endIndex = text.toString().indexOf(token, startIndex);
        int tokenLength=token.length();
        if (startIndex > -1 && endIndex > -1) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            for (CharacterStyle c : cs) {
                ssb.setSpan(
                        c, startIndex, endIndex, 0);
            }
            // The closing token is deleted first so the opening token's indices, which come before
            // it, stay valid. The builder shifts spans as text is deleted, so the example becomes
            // "Shop\nMain St" with the spans on 0..4.
            ssb.delete(endIndex, endIndex + tokenLength);
            ssb.delete(startIndex-tokenLength, startIndex);
            text = ssb;
        }
        return text;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any exception, such as GlobalVar.lat or longi being missing or not a number, is caught
        // and shown as a toast instead of stopping the activity.
        parent.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    new GPSTracker(NavigationActivity.this);
                    final double latitude = Double.parseDouble(GlobalVar.lat);
                    final double longitude = Double.parseDouble(GlobalVar.longi);

                    // moveCamera jumps straight to the location at zoom 14 with no animation.
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 14));

                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude,	longitude))
                            .title(GlobalVar.locationdesp);

                    markerOptions.icon(BitmapDescriptorFactory
                            .defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                    map.addMarker(markerOptions);

                }catch (Exception er){
                    Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });


    }

    public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) {
        PolylineOptions rectLine = new PolylineOptions().width(5).color(
                Color.RED);

        for (int i = 0; i < directionPoints.size(); i++) {
            rectLine.add(directionPoints.get(i));
        }
        if (newPolyline != null) {
            newPolyline.remove();
        }
        newPolyline = this.map.addPolyline(rectLine);

        // Move the camera
        if (isTravelingToParis) {
            // isTravelingToParis is only assigned at its declaration, so this branch is not taken
            // and the else branch sets the bounds.
            latlngBounds = createLatLngBoundsObject(AMSTERDAM, PARIS);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds,
                    width, height, 150));
        } else {
            latlngBounds = createLatLngBoundsObject(AMSTERDAM, FRANKFURT);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds,
                    width, height, 150));
        }
    }

    /**
     * Get the screen height and width. Used as the area size when
     * animating to new bounds.
     */
    private void getSreenDimanstions() {
        // The size is read once, in onCreate, and later camera fits reuse these stored values.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();  // deprecated
        height = display.getHeight();  // deprecated
    }

    /**
     * Returns the smallest box containing both points, or null when either point is null.
     */
    private LatLngBounds createLatLngBoundsObject(LatLng firstLocation,
                                                  LatLng secondLocation) {
        if (firstLocation != null && secondLocation != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(firstLocation).include(secondLocation);

            return builder.build();
        }
        return null;
    }

    /**
     * Makes up a location slightly shifted from the given one.
     * Returns an array containing the random latitude, the random longitude
     * and a random elevation around 150.
     */
    private double[] createRandLocation(double destinationLatitude, double destinationLongtitude) {
        // Math.random() lies in [0,1), so each coordinate shifts by less than 0.001 degrees either
        // way and the elevation stays between 145 and 155; e.g. a random 0.75 adds 0.0005 to the
        // latitude.
        return new double[] {(Math.random() - 0.5) / 500.0 + destinationLatitude,
                (Math.random() - 0.5) / 500.0 + destinationLongtitude,
                150.0 + (Math.random() - 0.5) * 10.0};

    }
}
