/*
 * Lays out the menu and wires its one button to start Missed_rides as a plain activity.
 */
package dcs.raj.infoniqtaxidriver.driver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import dcs.raj.infoniqtaxidriver.R;
import dcs.raj.infoniqtaxidriver.ride.Missed_rides;

/**
 * The map screen's menu: leads to the ride history.
 */
public class D_Menu extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_menu);
        Button btn_ride_history = (Button) findViewById(R.id.btn_ride_history);
        btn_ride_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // D_Menu.this is needed because a bare this here is the anonymous listener, not a
                // Context. The menu itself stays on the back stack beneath the history.
                startActivity(new Intent(D_Menu.this, Missed_rides.class));
            }
        });
    }
}
