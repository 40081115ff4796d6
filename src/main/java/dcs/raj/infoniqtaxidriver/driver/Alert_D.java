/*
 * Shows a dialog-like screen whose title and text come from the extras "Role_Type" and "message"
 * of the intent that started it, and closes when its single button is pressed. If an extra is
 * missing, setText receives null and the TextView shows empty text.
 */
package dcs.raj.infoniqtaxidriver.driver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dcs.raj.infoniqtaxidriver.R;

/**
 * Shows the alert that an "Alert" notification carries: Role_Type as its title, message as its
 * text.
 */
public class Alert_D extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mh_dial_s);
        TextView tv_not_title = (TextView) findViewById(R.id.tv_not_title);
        TextView tv_not_content = (TextView) findViewById(R.id.tv_not_content);
        Button btn_not_ok = (Button) findViewById(R.id.btn_not_ok);
        tv_not_title.setText(getIntent().getStringExtra("Role_Type"));
        tv_not_content.setText(getIntent().getStringExtra("message"));
        btn_not_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() only closes this screen and sets no result, so whatever opened it, such
                // as a notification, gets nothing back.
                finish();
            }
        });
    }
}
