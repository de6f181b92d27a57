package com.ralnetix.navigationapplication;

import android.app.Activity;

public class activity_faultatotherlocation extends Activity {
}
