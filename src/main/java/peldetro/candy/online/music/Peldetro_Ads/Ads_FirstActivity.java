package peldetro.candy.online.music.Peldetro_Ads;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import peldetro.candy.online.music.R;
import peldetro.candy.online.music.SplashMain_Activity;

/**
 * The ad screen. Its start button opens SplashMain_Activity. It is not finished, so it stays in
 * the back stack.
 */
public class Ads_FirstActivity extends AppCompatActivity {

    private Button btnStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ads_activity_first);

        btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Ads_FirstActivity.this, SplashMain_Activity.class);
                startActivity(intent);
            }
        });
    }
}
