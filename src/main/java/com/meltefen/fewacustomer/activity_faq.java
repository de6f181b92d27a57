package com.meltefen.fewacustomer;

import android.app.Activity;

public class activity_faq extends Activity {
}
