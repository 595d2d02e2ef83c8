/*
 * Plain stand-in for the app store's billing (a payment service that is not rebuilt here): a
 * screen offering coin packs whose purchase always answers unpaid, so no coins are ever added.
 */
package billing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class CoinShopActivity extends Activity {
    public static final int[] COIN_PACKS = {60, 300, 980};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setText("Coins");
        title.setTextSize(22);
        layout.addView(title);
        for (int coins : COIN_PACKS) {
            Button pack = new Button(this);
            pack.setText(coins + " coins");
            pack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(CoinShopActivity.this, "Payment not completed", Toast.LENGTH_SHORT).show();
                }
            });
            layout.addView(pack);
        }
        setContentView(layout);
    }
}
