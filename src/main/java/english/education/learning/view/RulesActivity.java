/*
 * Shows a bundled HTML page, either the rules or the help page, with a matching title and a footer
 * banner. The choice depends on the "TYPE" extra.
 */
package english.education.learning.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import english.education.learning.R;
import english.education.learning.utils.BaseSettup;

/**
 * Extends AppCompatActivity directly rather than MyActivity.
 */
public class RulesActivity extends AppCompatActivity {
    WebView webview;
    ImageView ivClose;
    RelativeLayout rlWrapper, rlContent;
    TextView tvTitle;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        //ADS
        BaseSettup baseSettup = new BaseSettup(this);
        // This screen uses the ads_2 banner id; the Oxford screens use ads_1.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_2), rlWrapper, rlContent);

        webview = (WebView) findViewById(R.id.webview);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        // The "TYPE" extra must be present: getStringExtra returns null for a missing key, and
        // equals would then throw. Any value other than "RULE" shows the help page.
        if (getIntent().getStringExtra("TYPE").equals("RULE")){
            tvTitle.setText("RULES");
            webview.loadUrl("file:///android_asset/rules/rules.html");
        }else{
            tvTitle.setText("HELP");
            webview.loadUrl("file:///android_asset/help/help.html");
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing simply finishes the activity.
                finish();
            }
        });
    }
}
