/*
 * Shows a series' name and description from the "seriename" and "description" extras, under a
 * hidden action bar and a recolored status bar; the close button only finishes the screen.
 */
package br.com.norrilia.playnotreino.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.norrilia.playnotreino.R;
import br.com.norrilia.playnotreino.utils.DesignUtils;

/**
 * The full name and description of a series, opened from "ver mais" on the exercise list.
 */
public class ActivityDescription extends AppCompatActivity {

    private static final String TAG = ActivityDescription.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);

        getSupportActionBar().hide();
        // ContextCompat returns a packed ARGB int, and toHexString writes it without leading
        // zeros, so an opaque color such as 0xFF1A2B3C becomes "#ff1a2b3c", the String form
        // DesignUtils takes.
        String primaryColor = "#" + Integer.toHexString(ContextCompat.getColor(this, R.color.darktoolbar));
        DesignUtils.setStatusBarColor(this, primaryColor, true);

        ((TextView) findViewById(R.id.txt_seriename)).setText(getIntent().getStringExtra("seriename"));
        ((TextView) findViewById(R.id.txt_description)).setText(getIntent().getStringExtra("description"));

        ImageView btn_close = (ImageView) findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
