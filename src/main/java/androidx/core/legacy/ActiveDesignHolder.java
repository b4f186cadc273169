/*
 * Extends the design card holder with the views found only in the active card layout: an icon,
 * expand and contract icons, and the expandable section. Each is looked up once by id when the
 * holder is built.
 */
package androidx.core.legacy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarinor.calendarnotify.R;

public class ActiveDesignHolder extends DesignHolder
{

    public ImageView iconView, expandIcon, contractIcon;
    public ViewGroup expandedLayout;

    public ActiveDesignHolder(View v)
    {
        super(v);

        iconView = (ImageView)v.findViewById(R.id.imageViewIcon);
        expandIcon = (ImageView)v.findViewById(R.id.imageViewExpand);
        contractIcon = (ImageView)v.findViewById(R.id.imageViewContract);

        expandedLayout = (ViewGroup)v.findViewById(R.id.layoutExpanded);
    }
}
