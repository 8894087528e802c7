/* Stand-in for the web-view extension SDK's WebProActivity: the host activity of its web fragments (an AppCompatActivity). */
package com.heytap.webpro.core;

import androidx.appcompat.app.AppCompatActivity;

public class WebProActivity extends AppCompatActivity {
}
