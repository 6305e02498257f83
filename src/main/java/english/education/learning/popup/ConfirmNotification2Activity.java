/*
 * Shows a small confirm popup whose title, description and OK label come from the launching
 * Intent's extras. Either button sends the same Intent back as the result, with code 1456, a
 * STATUS of OK or CANCEL, and the TYPE it was given.
 */
package english.education.learning.popup;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import english.education.learning.R;
import english.education.learning.utils.Contants;

public class ConfirmNotification2Activity extends AppCompatActivity implements View.OnClickListener {
    TextView tvCancel, tvOk, tvTitle, tvDescription;
    /**
     * Static, so it is shared by every instance and overwritten on each onCreate; it is null when
     * the caller sends no TYPE extra.
     */
    public static String TYPE;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_2);
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Converts a 280 by 160 dp size to pixels with the system density, so at density 2.0 the
        // window is 560 by 320 px.
        int width = (int) (280 * dm.density);
        int heigh = (int) (160 * dm.density);
        getWindow().setLayout(width, heigh);


        tvCancel = findViewById(R.id.tvCancel);
        tvOk = findViewById(R.id.tvOk);
        tvTitle = findViewById(R.id.tvTitle);
        tvDescription = findViewById(R.id.tvDescription);

        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);

        String title = getIntent().getStringExtra("TITLE");
        tvTitle.setText(title);
        String description = getIntent().getStringExtra("DESCRIPTION");
        tvDescription.setText(description);

        String ok = getIntent().getStringExtra("BTN_OK");
        tvOk.setText(ok);

        TYPE = "";
        TYPE = getIntent().getStringExtra("TYPE");


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                // The launching Intent is reused as the result, so the caller gets back its own
                // extras as well as STATUS and TYPE.
                Intent intent = getIntent();
                intent.putExtra("STATUS", "CANCEL");
                intent.putExtra("TYPE", TYPE);
                setResult(Contants.RESULT_CODE_CONFIRM, intent);
                finish();
                break;
            case R.id.tvOk:
                Intent okIntent = getIntent();
                okIntent.putExtra("STATUS", "OK");
                okIntent.putExtra("TYPE", TYPE);
                setResult(Contants.RESULT_CODE_CONFIRM, okIntent);
                finish();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sets a CANCEL result with TYPE "AC" rather than the TYPE extra each time the activity
        // stops.
        Intent intent = getIntent();
        intent.putExtra("STATUS", "CANCEL");
        intent.putExtra("TYPE", "AC");
        setResult(Contants.RESULT_CODE_CONFIRM, intent);
    }
}
