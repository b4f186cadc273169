/*
 * Stand-in for net.mm2d.preference.PreferenceActivityCompat (the "preference" library by mm2d,
 * an AppCompat port of android.preference.PreferenceActivity; no registry serves it). A small
 * working replacement: it lists the headers that onBuildHeaders loads from a
 * &lt;preference-headers&gt; XML and opens each header's fragment (after isValidFragment) or
 * intent; in multi-pane mode the list and the open fragment stand side by side.
 */
package net.mm2d.preference;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.XmlRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class PreferenceActivityCompat extends AppCompatActivity {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final List<Header> headers = new ArrayList<>();
    private ListView listView;
    private int fragmentContainerId;

    /**
     * Subclasses add their headers to target, usually through loadHeadersFromResource.
     */
    public void onBuildHeaders(List<Header> target) {
    }

    /**
     * Whether the header list and the fragment are shown side by side.
     */
    public boolean onIsMultiPane() {
        // Always single pane here, where PreferenceActivity picks two panes on large screens.
        return false;
    }

    /**
     * Subclasses name the fragments a header may open; any other is refused.
     */
    protected boolean isValidFragment(String fragmentName) {
        return false;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onBuildHeaders(headers);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.HORIZONTAL);

        listView = new ListView(this);
        listView.setAdapter(new HeaderAdapter());
        listView.setOnItemClickListener((parent, view, position, id) -> onHeaderClick(headers.get(position)));

        FrameLayout container = new FrameLayout(this);
        fragmentContainerId = ViewCompat.generateViewId();
        container.setId(fragmentContainerId);

        if (onIsMultiPane()) {
            root.addView(listView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            root.addView(container, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        } else {
            // Single pane: the fragment covers the list while it is open
            FrameLayout frame = new FrameLayout(this);
            frame.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            frame.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root.addView(frame, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            final CharSequence listTitle = getTitle();
            getSupportFragmentManager().addOnBackStackChangedListener(() -> {
                boolean open = getSupportFragmentManager().getBackStackEntryCount() > 0;
                listView.setVisibility(open ? View.GONE : View.VISIBLE);
                if (!open) {
                    setTitle(listTitle);
                }
            });
        }
        setContentView(root);
        if (!onIsMultiPane() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            listView.setVisibility(View.GONE);
        }

        if (savedInstanceState == null && onIsMultiPane() && !headers.isEmpty() && headers.get(0).fragment != null) {
            switchToHeader(headers.get(0), false);
        }
    }

    /**
     * A header opens its fragment, or else starts its intent.
     */
    public void onHeaderClick(Header header) {
        if (header.fragment != null) {
            // In single pane the fragment goes on this activity's back stack, where
            // PreferenceActivity starts a new activity to show it.
            switchToHeader(header, !onIsMultiPane());
        } else if (header.intent != null) {
            startActivity(header.intent);
        }
    }

    /**
     * Shows the header's fragment; a fragment that isValidFragment refuses throws, as in
     * PreferenceActivity.
     */
    public void switchToHeader(Header header, boolean addToBackStack) {
        if (!isValidFragment(header.fragment)) {
            throw new IllegalArgumentException("Invalid fragment for this activity: " + header.fragment);
        }
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), header.fragment);
        fragment.setArguments(header.fragmentArguments);

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(fragmentContainerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(header.fragment);
        }
        transaction.commit();

        CharSequence title = header.getTitle(getResources());
        if (title != null && !onIsMultiPane()) {
            setTitle(title);
        }
    }

    /**
     * Reads the &lt;header&gt; elements (fragment, title, summary, icon; &lt;extra&gt; and
     * &lt;intent&gt; children) of a &lt;preference-headers&gt; XML into target.
     */
    public void loadHeadersFromResource(@XmlRes int resid, List<Header> target) {
        try (XmlResourceParser parser = getResources().getXml(resid)) {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG || !"header".equals(parser.getName())) {
                    continue;
                }
                Header header = new Header();
                header.fragment = parser.getAttributeValue(ANDROID_NS, "fragment");
                header.iconRes = parser.getAttributeResourceValue(ANDROID_NS, "icon", 0);
                header.titleRes = parser.getAttributeResourceValue(ANDROID_NS, "title", 0);
                if (header.titleRes == 0) {
                    header.title = parser.getAttributeValue(ANDROID_NS, "title");
                }
                header.summaryRes = parser.getAttributeResourceValue(ANDROID_NS, "summary", 0);
                if (header.summaryRes == 0) {
                    header.summary = parser.getAttributeValue(ANDROID_NS, "summary");
                }

                Bundle extras = new Bundle();
                int depth = parser.getDepth();
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
                        && (type != XmlPullParser.END_TAG || parser.getDepth() > depth)) {
                    if (type != XmlPullParser.START_TAG) {
                        continue;
                    }
                    if ("extra".equals(parser.getName())) {
                        getResources().parseBundleExtra("extra", attrs, extras);
                    } else if ("intent".equals(parser.getName())) {
                        header.intent = android.content.Intent.parseIntent(getResources(), parser, attrs);
                    }
                }
                if (extras.size() > 0) {
                    header.fragmentArguments = extras;
                }
                target.add(header);
            }
        } catch (Exception e) {
            throw new RuntimeException("Error parsing headers", e);
        }
    }

    private class HeaderAdapter extends ArrayAdapter<Header> {
        HeaderAdapter() {
            super(PreferenceActivityCompat.this, android.R.layout.simple_list_item_2, android.R.id.text1, headers);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            Header header = getItem(position);
            TextView title = view.findViewById(android.R.id.text1);
            TextView summary = view.findViewById(android.R.id.text2);
            title.setText(header.getTitle(getResources()));
            CharSequence summaryText = header.getSummary(getResources());
            summary.setText(summaryText);
            summary.setVisibility(summaryText == null ? View.GONE : View.VISIBLE);
            title.setCompoundDrawablesWithIntrinsicBounds(header.iconRes, 0, 0, 0);
            return view;
        }
    }
}
