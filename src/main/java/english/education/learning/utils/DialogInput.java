/*
 * A dialog with an optional title, an editable text field and OK/Cancel buttons, whose clicks are
 * reported through a ProcessDialogInput callback given at construction. The constructor inflates
 * dialog_input and looks up its views, so setInfo, changeButtonName and setIconTitle can
 * reconfigure those same views later. OK passes the field's current text to click_Ok and leaves
 * the dialog open. Cancel calls click_Cancel and then dismisses the dialog.
 */
package english.education.learning.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import english.education.learning.R;

public class DialogInput extends Dialog implements View.OnClickListener{

    Activity activity;

    //View
    ImageView imgIcon;
    TextView txtTitle;
    EditText edtContent;
    Button btnOk;
    Button btnCancel;
    DialogInput.ProcessDialogInput listener;

    public DialogInput(Context context, String title, String content,boolean hasOkButton, boolean hasCancelButton, DialogInput.ProcessDialogInput processDialogInput) {
        super(context);
        // The cast requires an Activity context, and any other Context throws ClassCastException
        // here.
        activity = (Activity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_input);
        listener = processDialogInput;
        imgIcon = (ImageView) findViewById(R.id.dialog_msg_icon);
        txtTitle = (TextView) findViewById(R.id.dialog_msg_title);
        edtContent =  findViewById(R.id.dialog_edt_content);
        btnOk = (Button) findViewById(R.id.dialog_msg_btnOK);
        btnOk.setOnClickListener(this);
        btnCancel = (Button) findViewById(R.id.dialog_msg_btnCancel);
        btnCancel.setOnClickListener(this);
        setInfo(title, content, hasOkButton, hasCancelButton);
    }

    /**
     * title must be non-null, and an empty title hides the title view. The icon is hidden on every
     * call, so setIconTitle must run after this to show one.
     */
    public void setInfo(String title, String content,boolean hasOkButton, boolean hasCancelButton) {
        imgIcon.setVisibility(View.GONE);
        if (title.length() > 0) {
            txtTitle.setText(title);
            txtTitle.setVisibility(View.VISIBLE);
        } else
            txtTitle.setVisibility(View.GONE);

        edtContent.setText(content);

        if (hasOkButton) {
            btnOk.setOnClickListener(this);
            btnOk.setVisibility(View.VISIBLE);
        } else
            btnOk.setVisibility(View.GONE);
        if (hasCancelButton) {
            if (!hasOkButton) {
                // A lone Cancel button is relabelled "Close", and changeButtonName can override
                // that label.
                btnCancel.setText("Close");
            }
            btnCancel.setOnClickListener(this);
            btnCancel.setVisibility(View.VISIBLE);
        } else
            btnCancel.setVisibility(View.GONE);
    }

    public void changeButtonName(String btnOkName, String btnCancelName) {
        btnCancel.setText(btnCancelName);
        btnOk.setText(btnOkName);
    }

    /**
     * -1 means no icon and hides the view. Any other value is set as the view's background
     * resource.
     */
    public void setIconTitle(int icon) {
        if (icon != -1) {
            imgIcon.setBackgroundResource(icon);
            imgIcon.setVisibility(View.VISIBLE);
        }
        else
            imgIcon.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
        if(v == btnCancel){
            listener.click_Cancel();
            this.dismiss();

        }else if(v == btnOk){
            // The dialog stays open after OK, so the listener must dismiss it if that is wanted.
            listener.click_Ok(edtContent.getText().toString());
        }

    }

    //button click callbacks

    public static abstract class ProcessDialogInput{
        /**
         * click_Ok receives the field's text as it stands when OK is pressed.
         */
        public abstract void click_Ok(String detail);
        public abstract void click_Cancel();
    }

}
