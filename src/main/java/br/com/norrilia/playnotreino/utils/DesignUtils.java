/*
 * Visual helpers that tint views, the status bar, and menu icons, and set action bar and toolbar
 * titles. Colors move between ARGB ints and hex strings. darkenColor makes the darker status bar
 * variant by lowering each two-digit hex channel. The title helpers cast the given Activity to
 * AppCompatActivity and use its support action bar. setTitleinToolBar installs the toolbar as that
 * action bar before setting the title.
 */
package br.com.norrilia.playnotreino.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.thirdparty.TypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class DesignUtils
{

    private static final String      TAG = "DesignUtils";

    public static String getTextColor(int c)
    {
        String color;

        // Always 8 hex digits (AARRGGBB), also when alpha is below 0x10
        String hexColor = String.format("%08X", (0xFFFFFFFF & c));

        // Converts the ARGB int into decimal channels. For example, 0x80FF0000 gives
        // "255,0,0,128", with alpha placed last.
        int alphaValue = Integer.parseInt(hexColor.substring(0, 2), 16);
        int redValue   = Integer.parseInt(hexColor.substring(2, 4), 16);
        int greenValue = Integer.parseInt(hexColor.substring(4, 6), 16);
        int blueValue  = Integer.parseInt(hexColor.substring(6, 8), 16);

        color = redValue + "," + greenValue + "," + blueValue + "," + alphaValue;

        return color;

    }

    public static void applySelector(View v, String colorPressed, String colorDefault)
    {
        if (v != null)
        {
            // StateListDrawable uses the first state set that matches. The empty default set
            // matches every state, so it must be added after the pressed one.
            StateListDrawable selector = new StateListDrawable();

            // Pressed
            selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(colorPressed)));

            // Default
            selector.addState(new int[]{}, new ColorDrawable(Color.parseColor(colorDefault)));

            if (selector != null)
            {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                {
                    // Android 4.1+
                    v.setBackground(selector);
                }
                else
                {
                    // Android 4.0.x or less
                    v.setBackgroundDrawable(selector);
                }
            }
        }
    }

    public static void setStatusBarColor(Activity activity, String color, boolean shouldDarkenColor)
    {
        // Below Lollipop, the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {

            if (shouldDarkenColor)
            {
                String darkerColor = darkenColor(color);

                activity.getWindow().setStatusBarColor(Color.parseColor(darkerColor));
            }
            else
            {
                activity.getWindow().setStatusBarColor(Color.parseColor(color));
            }
        }
    }

    public static void setTitleinActionBar(Activity activity, boolean enable, String headTitle, String customFontName)
    {
        // Throws ClassCastException unless the activity extends AppCompatActivity, and it needs a
        // support action bar already set up.
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

        ActionBar appActionBar = appCompatActivity.getSupportActionBar();

        appActionBar.setDisplayHomeAsUpEnabled(enable);
        appActionBar.setHomeButtonEnabled(enable);
        appActionBar.show();

        if (customFontName != null && !customFontName.isEmpty())
        {
            SpannableString titleName = new SpannableString(headTitle);
            // The font span covers the whole title text.
            titleName.setSpan(new TypefaceSpan(activity, customFontName), 0, titleName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appActionBar.setTitle(titleName);
        }
        else
        {
            appActionBar.setTitle(headTitle);
        }
    }

    public static void setTitleinToolBar(Activity activity, Toolbar toolbar, String headTitle, String customFontName)
    {
        //Fonte da personalizada de texto.
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        // Must run before getSupportActionBar, which returns this toolbar's action bar.
        appCompatActivity.setSupportActionBar(toolbar);

        if (customFontName != null && !customFontName.isEmpty())
        {
            String appNameTitle = appCompatActivity.getString(R.string.app_name);
            // With a custom font, the title shown is the app name in upper case, and headTitle is
            // used only in the else branch.
            SpannableString titleName = new SpannableString(appNameTitle.toUpperCase());
            titleName.setSpan(new TypefaceSpan(appCompatActivity, customFontName), 0, titleName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appCompatActivity.getSupportActionBar().setTitle(titleName);
        }
        else
        {
            appCompatActivity.getSupportActionBar().setTitle(headTitle);
        }
    }

    public static String darkenColor(String hexColor)
    {
        // Accepts "#RRGGBB", "0xRRGGBB", or bare hex. An 8-digit input also darkens its alpha
        // pair.
        hexColor = hexColor.replace("0x", "").replace("#", "");

        UtilLog.LOGD(TAG, "color: " + hexColor);

        final List<String> stringList = new ArrayList<String>();                // Place to keep the substrings
        final int chunkSize = 2;                                                // Give your splitSize
        final int stringLength = hexColor.length();
        // Splits the text into two-character channels; an odd length leaves a final single-digit
        // chunk.
        for(int i = 0; i < stringLength; i+=chunkSize)
        {
            stringList.add(hexColor.substring(i, Math.min(stringLength, i + chunkSize)));
        }

        StringBuilder newDarkerColor = new StringBuilder();
        newDarkerColor.append("#");

        for (String hex : stringList)
        {
            int decimalColor = Integer.valueOf(hex, 16);

            if (decimalColor != 0)
            {
                // Each channel drops by 30 and is clamped at 0. For example, "#3F51B5" becomes
                // "#213397" (63 to 33, 81 to 51, 181 to 151), and any channel of 30 or less
                // becomes 00.
                decimalColor = decimalColor - 30;
            }

            if (decimalColor < 0)
            {
                decimalColor = 0;
            }

            // Pads to two digits so every channel keeps its width; for example, 9 becomes "09".
            if(decimalColor < 16)
            {
                newDarkerColor.append("0");
            }
            String cor = Integer.toHexString(decimalColor);

            newDarkerColor.append(cor);
        }

        String result = newDarkerColor.toString();
        UtilLog.LOGD(TAG, "result: " + result);

        return result;
    }

    public static void applyMenuDesign(Activity activity, int colorRes, Menu menu, int menuItemId, int drawableRes)
    {
        // Round-trips the resource color through "#AARRGGBB" text back to an int. MULTIPLY then
        // tints the icon's pixels by that color.
        String hexColor = String.format("#%08X", ContextCompat.getColor(activity, colorRes));
        MenuItem item = menu.findItem(menuItemId);
        Drawable newIcon = activity.getResources().getDrawable(drawableRes);
        newIcon.setColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.MULTIPLY);
        item.setIcon(newIcon);
    }

    public static void applyToolbar(Activity activity, boolean enable, String headTitle)
    {
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;

        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        // Unlike setTitleinActionBar, this sets the plain title with no font span.
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(enable);
        actionBar.setHomeButtonEnabled(enable);
        actionBar.setTitle(headTitle);
    }

}
