/*
 * Shows a help screen with two buttons that ButterKnife wires up in onCreate. One button opens the
 * Freshchat FAQ list. The other opens a Freshchat conversation, or opens SupportDetailsActivity
 * first when the Freshchat user has no email.
 */
package com.quarinor.calendarnotify.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.legacy.SettingsManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quarinor.calendarnotify.R;
import com.freshchat.consumer.sdk.FaqOptions;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;

public class HelpAndFeedbackActivity extends AppCompatActivity {

    @BindView(R.id.buttonBrowseArticles)
    Button buttonBrowseArticles;
    @BindView(R.id.buttonChat)
    Button buttonChat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        // bind has to come after setContentView, because the binding looks up buttonBrowseArticles
        // and buttonChat in the inflated layout.
        ButterKnife.bind(this);
    }

    @OnClick(R.id.buttonBrowseArticles)
    public void onButtonBrowseArticles() {

        // The FAQ screens hide every contact entry point except the one offered after a reader
        // marks an article as not helpful. Categories appear as a list rather than a grid.
        FaqOptions faqOptions = new FaqOptions()
                .showFaqCategoriesAsGrid(false)
                .showContactUsOnAppBar(false)
                .showContactUsOnFaqScreens(false)
                .showContactUsOnFaqNotHelpful(true);

        Freshchat.showFAQs(getApplicationContext(), faqOptions);
    }

    @OnClick(R.id.buttonChat)
    public void onButtonChat() {

        Context context = getApplicationContext();
        SettingsManager settingsManager = SettingsManager.getInstance(context);

        FreshchatUser freshChatUser = Freshchat.getInstance(context).getUser();
        // An email counts only if it is non-null and non-empty. An empty string sends the user to
        // SupportDetailsActivity, the same as null.
        if (freshChatUser.getEmail() != null && freshChatUser.getEmail().length() > 0) {
            // Sends the settings log before showing the conversation, so support sees them.
            settingsManager.sendLogIfChanged(context);
            Freshchat.showConversations(context);
        }
        else {
            Intent intent = new Intent(this, SupportDetailsActivity.class);
            startActivity(intent);
        }
    }
}
