/*
 * Shows the vendor's profile as three tabs over one frame. Each tab's click handler builds a fresh
 * fragment and passes it, with its button, to showTab. showTab recolours all three buttons and
 * replaces the frame's content. onCreate does the same for the personal tab on a fresh start.
 */
package in.co.meldario.homecabvendor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import in.co.meldario.homecabvendor.R;
import in.co.meldario.homecabvendor.fragment.ProfileCommon;
import in.co.meldario.homecabvendor.fragment.ProfileDocuments;
import in.co.meldario.homecabvendor.fragment.ProfilePersonal;

/**
 * The vendor's profile: three tab buttons switch R.id.profile_frame between the personal details,
 * the business and bank details, and the KYC documents. It opens on the personal tab.
 */
public class ProfileActivity extends AppCompatActivity {

    ImageView profileback;
    Button tab_personal, tab_common, tab_documents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        profileback = (ImageView) findViewById(R.id.profileback);
        tab_personal = (Button) findViewById(R.id.tab_personal);
        tab_common = (Button) findViewById(R.id.tab_common);
        tab_documents = (Button) findViewById(R.id.tab_documents);

        profileback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tab_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tab_personal, new ProfilePersonal());
            }
        });
        tab_common.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tab_common, new ProfileCommon());
            }
        });
        tab_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(tab_documents, new ProfileDocuments());
            }
        });

        // On recreation the fragment manager restores the frame's fragment, so the default tab is
        // shown only on a fresh start. showTab is not called then, and the buttons keep the
        // colours from their layout.
        if (savedInstanceState == null) {
            showTab(tab_personal, new ProfilePersonal());
        }
    }

    /**
     * Puts the fragment in the frame and marks its button as the selected one.
     */
    private void showTab(Button selected, Fragment fragment) {
        // Only the button passed in gets the primary background and white text; the other two get
        // light grey and black.
        for (Button tab : new Button[]{tab_personal, tab_common, tab_documents}) {
            boolean on = tab == selected;
            tab.setBackgroundColor(ContextCompat.getColor(this, on ? R.color.colorPrimary : R.color.lightGrey));
            tab.setTextColor(ContextCompat.getColor(this, on ? R.color.white : R.color.black));
        }
        // No back-stack entry is added, so Back closes the whole profile rather than stepping
        // through the tabs. Tapping the selected tab again still replaces it with a new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_frame, fragment).commit();
    }
}
