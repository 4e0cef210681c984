/*
 * Shows the terms screen. Accepting opens PassPhraseActivity and finishes this activity, so Back
 * from there skips the terms.
 */
package multi.erc20.devgenesis.token.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class TermsService extends AppCompatActivity {

    Button but_accept_condition;
    ImageView image_text,image_text_2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_service);

        image_text=findViewById(R.id.image_text);
        but_accept_condition=findViewById(R.id.but_accept_condition);


        // Acceptance is the only way forward shown here, and finish removes this screen from the
        // back stack.
        but_accept_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TermsService.this,PassPhraseActivity.class));
                finish();
            }
        });
    }
}
