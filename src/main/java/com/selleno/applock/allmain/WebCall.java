/*
 * Shows or hides web-link buttons on a screen from static flags on BlankFragment and opens their
 * URLs in a Custom Tab. webBtn takes the screen's root view, sets the visibility of three rows and
 * two single buttons, and attaches listeners that pass a BlankFragment URL to openPortal. Nothing
 * is shown unless both flags passed in equal "1"; otherwise all five of those views are hidden.
 */
package com.selleno.applock.allmain;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import com.selleno.applock.R;

public class WebCall {

    /**
     * Builds a Custom Tab whose toolbar uses the app's primary colour. It pins the intent to the
     * Chrome package, so the page is launched in that browser rather than in whatever app handles
     * http by default.
     */
    public static void openPortal(String url, Activity activity) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.intent.setPackage("com.android.chrome");
        customTabsIntent.launchUrl(activity, Uri.parse(url));
    }

    /**
     * rootview must contain every webrow and webbtn id used here, because each view found is used
     * without a null check.
     */
    public static void webBtn(Activity activity, View rootview, String adstatus, String webadstatus){
        //web button clicks
        LinearLayout row1 = rootview.findViewById(R.id.webrow1);
        LinearLayout row2 = rootview.findViewById(R.id.webrow2);
        LinearLayout row3 = rootview.findViewById(R.id.webrow3);
        LinearLayout btn8 = rootview.findViewById(R.id.webbtn8);
        LinearLayout btn9 = rootview.findViewById(R.id.webbtn9);

        // Both flags must equal "1". For example, adstatus "1" with webadstatus "0" falls to the
        // inner else and hides every group.
        if (adstatus.equals("1")){
            if (webadstatus.equals("1")){

                if (BlankFragment.btn1status.equals("1")){
                    row1.setVisibility(View.VISIBLE);
                }
                else {
                    row1.setVisibility(View.GONE);
                }
                LinearLayout btn1 = rootview.findViewById(R.id.webbtn1);
                // Each listener reads BlankFragment's URL field when it is clicked, not when it is
                // attached, so a URL changed after this call is still the one opened.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn1url, activity);
                    }
                });

                // btn1, btn2 and btn3 all open btn1url, the URL paired with btn1status, which
                // decides row1's visibility.
                LinearLayout btn2 = rootview.findViewById(R.id.webbtn2);
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn1url, activity);
                    }
                });

                LinearLayout btn3 = rootview.findViewById(R.id.webbtn3);
                btn3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn1url, activity);
                    }
                });

                if (BlankFragment.btn2status.equals("1")){
                    row2.setVisibility(View.VISIBLE);
                }
                else {
                    row2.setVisibility(View.GONE);
                }

                // btn4 opens btn2url, the URL paired with btn2status, which decides row2's
                // visibility.
                LinearLayout btn4 = rootview.findViewById(R.id.webbtn4);
                btn4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn2url, activity);
                    }
                });

                if (BlankFragment.btn3status.equals("1")){
                    row3.setVisibility(View.VISIBLE);
                }
                else {
                    row3.setVisibility(View.GONE);
                }

                // btn5, btn6 and btn7 all open btn3url, the URL paired with btn3status, which
                // decides row3's visibility.
                LinearLayout btn5 = rootview.findViewById(R.id.webbtn5);
                btn5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn3url, activity);
                    }
                });

                LinearLayout btn6 = rootview.findViewById(R.id.webbtn6);
                btn6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn3url, activity);
                    }
                });

                LinearLayout btn7 = rootview.findViewById(R.id.webbtn7);
                btn7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn3url, activity);
                    }
                });

                // btn8 follows btn4status and btn4url, and btn9 follows btn5status and btn5url.
                // Both toggle on their own, outside the rows.
                if (BlankFragment.btn4status.equals("1")){
                    btn8.setVisibility(View.VISIBLE);
                }
                else {
                    btn8.setVisibility(View.GONE);
                }
                // Listeners are attached whether or not the button is visible, so a hidden button
                // already has its click handler.
                btn8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn4url, activity);
                    }
                });

                if (BlankFragment.btn5status.equals("1")){
                    btn9.setVisibility(View.VISIBLE);
                }
                else {
                    btn9.setVisibility(View.GONE);
                }
                btn9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebCall.openPortal(BlankFragment.btn5url, activity);
                    }
                });
            }
            else {
                // The inner and outer else branches hide the same five views. btn1 to btn7 are
                // looked up and given listeners only in the enabled branch.
                row1.setVisibility(View.GONE);
                row2.setVisibility(View.GONE);
                row3.setVisibility(View.GONE);
                btn8.setVisibility(View.GONE);
                btn9.setVisibility(View.GONE);
            }
        }
        else {
            row1.setVisibility(View.GONE);
            row2.setVisibility(View.GONE);
            row3.setVisibility(View.GONE);
            btn8.setVisibility(View.GONE);
            btn9.setVisibility(View.GONE);
        }
    }

}
