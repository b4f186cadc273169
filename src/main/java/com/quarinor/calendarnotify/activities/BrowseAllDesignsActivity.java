/*
 * Lists the available designs as cards for one element type, which is taken from the launching
 * intent. The list holds three built-in styles (compact, standard and large) and one custom style.
 * The screen closes itself when a screen it started returns RESULT_OK with the matching request
 * code.
 */
package com.quarinor.calendarnotify.activities;

import static com.quarinor.calendarnotify.Enums.DesignStyleType.DesignType_Compact;
import static com.quarinor.calendarnotify.Enums.DesignStyleType.DesignType_Custom;
import static com.quarinor.calendarnotify.Enums.DesignStyleType.DesignType_Large;
import static com.quarinor.calendarnotify.Enums.DesignStyleType.DesignType_Standard;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.legacy.CardAdapter;
import androidx.core.legacy.CardBaseModel;
import androidx.core.legacy.CustomDesignPage;
import androidx.core.legacy.DesignScope;
import androidx.core.legacy.DesignScope.CardType;
import androidx.core.legacy.StandardDesignPage;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarinor.calendarnotify.R;

import java.util.ArrayList;
import java.util.List;

public class BrowseAllDesignsActivity extends BaseCompatActivity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only results carrying this class's request code are considered. Any other result, or a
        // non-OK result, leaves the screen open.
        if (requestCode == BrowseAllDesignsActivity.requestCode) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * This is a static, mutable field compared against incoming result codes. A screen started
     * from here must use this same value for a successful result to close this one.
     */
    public static int requestCode = 1;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Without extras the cards target notifications. A missing key is read as 0 before being
        // converted by fromValue.
        CardType elementtype = CardType.Notification;
        if (bundle != null) {
            elementtype = CardType.fromValue(bundle.getInt("DesignElementType", 0));
        }

        setContentView(R.layout.activity_designs_browse);
        RecyclerView rv = (RecyclerView) findViewById(R.id.listCards);
        rv.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv.setLayoutManager(mLayoutManager);

        // Cards appear in list order: the three built-in styles, each titled as built-in, followed
        // by the custom style with its own title. Each card gets the style's index from
        // DesignScope.
        designCards = new ArrayList<CardBaseModel>();
        designCards.add(new StandardDesignPage(
                getString(R.string.array_value_layoutdesign_compact), elementtype,
                DesignType_Compact, DesignScope.indexOfStyle(DesignType_Compact), this)
                .withTitle(getString(R.string.design_type_builtin)));
        designCards.add(new StandardDesignPage(getString(R.string.array_value_layoutdesign_standard),
                elementtype, DesignType_Standard, DesignScope.indexOfStyle(DesignType_Standard),
                this).withTitle(getString(R.string.design_type_builtin)));
        designCards.add(new StandardDesignPage(getString(R.string.array_value_layoutdesign_large),
                elementtype, DesignType_Large, DesignScope.indexOfStyle(DesignType_Large), this)
                .withTitle(getString(R.string.design_type_builtin)));
        designCards.add(new CustomDesignPage(
                getString(R.string.array_value_layoutdesign_custom), elementtype,
                DesignScope.indexOfStyle(DesignType_Custom), this).withTitle(
                getString(R.string.design_type_custom)).withActive());

        CardAdapter adapter = new CardAdapter(designCards, this);
        rv.setAdapter(adapter);

    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart follows every onCreate, so the adapter set above is replaced at once. It is then
        // rebuilt on each later start over the same card list.
        CardAdapter adapter = new CardAdapter(designCards, this);
        RecyclerView rv = (RecyclerView) findViewById(R.id.listCards);
        rv.setAdapter(adapter);
    }

    /**
     * Filled in onCreate and read in onStart; the lifecycle order guarantees it is set before
     * onStart uses it.
     */
    List<CardBaseModel> designCards;
}
