/*
 * Collects a name and an email before opening the support chat. On continue it checks both fields,
 * sets them on the Freshchat user, records that the chat was opened, shows the conversations, then
 * closes. An auto-fill button opens the system account chooser, and onActivityResult writes the
 * chosen account name into the email field under request code 1.
 */
package com.quarinor.calendarnotify.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.legacy.AppUtils;

import com.quarinor.calendarnotify.R;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;

public class SupportDetailsActivity extends BaseCompatActivity implements View.OnClickListener {
    private TextView emailField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_details);

        ((Button)findViewById(R.id.buttonContinue)).setOnClickListener(this);
        ((Button)findViewById(R.id.buttonAutoFill)).setOnClickListener(this);
        // Kept as a field because onActivityResult writes the picked account name into it.
        emailField = (TextView)findViewById(R.id.editEmailAddress);
    }

    @Override
    public void onClick(View source) {
        if(source.getId() == R.id.buttonContinue) {
            TextView nameField = (TextView)findViewById(R.id.editName);

            String name = nameField.getText().toString(), email = emailField.getText().toString();
            // Both empty checks run before returning, so a form with both fields blank shows both
            // errors at once.
            boolean missingField = false;

            if(TextUtils.isEmpty(name)) {
                nameField.setError(getString(R.string.support_details_missing_name));
                missingField = true;
            }

            if(TextUtils.isEmpty(email)) {
                emailField.setError(getString(R.string.support_details_missing_email));
                missingField = true;
            }

            if(missingField) {
                return;
            }

            // The format check runs only once both fields are filled; for example, "a@b" with a
            // name fails here, while an empty email fails above.
            if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailField.setError(getString(R.string.support_details_invalid_email));
                return;
            }

            Freshchat freshchat = Freshchat.getInstance(getApplicationContext());
            FreshchatUser fcUser = freshchat.getUser();

            fcUser.setFirstName(nameField.getText().toString());
            fcUser.setEmail(emailField.getText().toString());

            try {
                Freshchat.getInstance(getApplicationContext()).setUser(fcUser);
            }
            catch(MethodNotAllowedException e) {
                // A rejected setUser only prints the stack trace; the chat still opens below.
                e.printStackTrace();
            }

            AppUtils.onChatOpened(getApplicationContext());

            Freshchat.showConversations(getApplicationContext());

            finish();
        }

        // This is not an else branch, but the two ids differ, so at most one block runs per click.
        if(source.getId() == R.id.buttonAutoFill) {
            try {
                // Limits the chooser to accounts of type com.google; with alwaysPromptForAccount
                // false, the chooser is not forced to appear when only one account matches.
                Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"},
                        false, null, null, null, null);

                startActivityForResult(intent, 1);
            }
            catch(ActivityNotFoundException ignored) {
            }
        }
    }

    @Override
    public void onActivityResult(int id, int result, Intent data) {
        if(id == 1 && result == Activity.RESULT_OK) {
            String emailAddress = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            emailField.setText(emailAddress);
        }
    }
}
