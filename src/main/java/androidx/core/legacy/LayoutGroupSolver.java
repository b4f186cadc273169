/*
 * A fast path that positions a constraint system's widgets without a general solver, run only when
 * bit 0x20 of the optimization level is set. solveLayout clears each widget's group and anchors,
 * then groups widgets into LayoutChain objects by following anchor links. It measures each group
 * per orientation, fixes any wrap-content size of the system to the largest extent, and places the
 * widgets. A widget this pass cannot handle clears system.optimizing and invalidates its group.
 * Under wrap content the whole pass is abandoned and reset to one group holding every widget.
 */
package androidx.core.legacy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutGroupSolver {
    /**
     * For each FIXED axis, the start anchor is resolved at offset 0 and the end anchor depends on
     * it at offset width or height, so a 300-wide system gets its left anchor at 0 and its right
     * anchor at left plus 300. Axes that are not FIXED have both anchors reset.
     */
    public static void applyFixedSizes(final ConstraintSystem system) {
        if (system.dimensionBehaviours[0] == ConstraintWidget.DimensionBehaviour.FIXED) {
            system.left.getState().kind = 1;
            system.right.getState().kind = 1;
            system.left.getState().resolved = 1;
            system.left.getState().offset = 0.0f;
            system.right.getState().resolved = 1;
            system.right.getState().dependency = system.left.getState();
            system.right.getState().offset = system.getWidth();
        }
        else {
            system.left.reset();
            system.right.reset();
        }
        if (system.dimensionBehaviours[1] == ConstraintWidget.DimensionBehaviour.FIXED) {
            system.top.getState().kind = 1;
            system.bottom.getState().kind = 1;
            system.top.getState().resolved = 1;
            system.top.getState().offset = 0.0f;
            system.bottom.getState().resolved = 1;
            system.bottom.getState().dependency = system.top.getState();
            system.bottom.getState().offset = system.getHeight();
        }
        else {
            system.top.reset();
            system.bottom.reset();
        }
    }

    /**
     * Fallback state: a single group containing all widgets. solveLayout leaves this state when
     * the optimization is off or a group walk fails.
     */
    private static void resetChains(final ConstraintSystem system) {
        system.chains.clear();
        system.chains.add(0, new LayoutChain(system.widgets));
    }

    /**
     * Records that this widget defeats the fast path: its group becomes invalid and the whole
     * system stops optimizing. Clearing inChain makes measureChainSegment return 0 for the widget
     * and makes applyChainPositions skip it.
     */
    private static void markUnresolved(final ConstraintSystem system, final ConstraintWidget widget, final LayoutChain layoutChain) {
        layoutChain.valid = false;
        system.optimizing = false;
        widget.inChain = false;
    }

    /**
     * Depth-first walk that adds widget, and every widget reachable through anchors pointing
     * outside the parent, to layoutChain. A null widget counts as success. It returns false only
     * when a disqualifying case is met while hasWrapContent is true, which tells solveLayout to
     * abandon the pass. Without wrap content the same cases just mark the group unresolved and the
     * walk continues.
     */
    private static boolean collectConnected(final ConstraintWidget widget, final LayoutChain layoutChain, final List<LayoutChain> list, final boolean hasWrapContent) {
        if (widget == null) {
            return true;
        }
        final ConstraintSystem system = (ConstraintSystem)widget.getParent();
        // An unvisited widget joins this group. Setting chain before recursing means a widget
        // reached again through a cycle takes the merge branch below instead of being walked
        // twice.
        if (widget.chain == null) {
            widget.inChain = true;
            layoutChain.widgets.add(widget);
            widget.chain = layoutChain;
            // A widget with no connections at all cannot be placed by this pass.
            if (widget.left.target == null && widget.right.target == null && widget.top.target == null && widget.bottom.target == null && widget.baseline.target == null && widget.center.target == null) {
                markUnresolved(system, widget, layoutChain);
                if (hasWrapContent) {
                    return false;
                }
            }
            if (widget.top.target != null && widget.bottom.target != null) {
                final boolean wrapVertical = system.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                // A widget linked to the parent at both top and bottom fails only when the
                // system's height is wrap content. If either link goes to a sibling, the group is
                // marked unresolved.
                if (widget.top.target.owner == widget.getParent() && widget.bottom.target.owner == widget.getParent()) {
                    if (wrapVertical) {
                        markUnresolved(system, widget, layoutChain);
                        return false;
                    }
                }
                else {
                    markUnresolved(system, widget, layoutChain);
                    if (hasWrapContent) {
                        return false;
                    }
                }
            }
            if (widget.left.target != null && widget.right.target != null) {
                final boolean wrapHorizontal = system.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
                if (widget.left.target.owner == widget.getParent() && widget.right.target.owner == widget.getParent()) {
                    if (wrapHorizontal) {
                        markUnresolved(system, widget, layoutChain);
                        return false;
                    }
                }
                else {
                    markUnresolved(system, widget, layoutChain);
                    if (hasWrapContent) {
                        return false;
                    }
                }
            }
            // Because == binds before ^, and ^ before &&, this reads: exactly one dimension is
            // MATCH_CONSTRAINT and the ratio is nonzero. That case is sized now from the other
            // side. Any other MATCH_CONSTRAINT use is unsupported here.
            if (widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT ^ widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && widget.dimensionRatio != 0.0f) {
                applyMatchConstraint(widget);
            }
            else if (widget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT || widget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                markUnresolved(system, widget, layoutChain);
                if (hasWrapContent) {
                    return false;
                }
            }
            // A widget counts as horizontal only if each left or right link it has goes to
            // parentWidget and it has no center link. Guidelines and barriers are excluded.
            if ((widget.left.target == null && widget.right.target == null
                    || widget.left.target != null && widget.left.target.owner == widget.parentWidget && widget.right.target == null
                    || widget.right.target != null && widget.right.target.owner == widget.parentWidget && widget.left.target == null
                    || widget.left.target != null && widget.left.target.owner == widget.parentWidget && widget.right.target != null
                    && widget.right.target.owner == widget.parentWidget) && widget.center.target == null
                    && !(widget instanceof LayoutGuideline) && !(widget instanceof LayoutBarrier)) {
                layoutChain.horizontalWidgets.add(widget);
            }
            // Same test vertically, also rejecting widgets that have a baseline link.
            if ((widget.top.target == null && widget.bottom.target == null
                    || widget.top.target != null && widget.top.target.owner == widget.parentWidget && widget.bottom.target == null
                    || widget.bottom.target != null && widget.bottom.target.owner == widget.parentWidget && widget.top.target == null
                    || widget.top.target != null && widget.top.target.owner == widget.parentWidget && widget.bottom.target != null
                    && widget.bottom.target.owner == widget.parentWidget) && widget.center.target == null
                    && widget.baseline.target == null && !(widget instanceof LayoutGuideline) && !(widget instanceof LayoutBarrier)) {
                layoutChain.verticalWidgets.add(widget);
            }
            // A LayoutBase marks the group unresolved, then pulls each of its first widgetCount
            // widgets into the same group.
            if (widget instanceof LayoutBase) {
                markUnresolved(system, widget, layoutChain);
                if (hasWrapContent) {
                    return false;
                }
                final LayoutBase layoutBase = (LayoutBase)widget;
                for (int i = 0; i < layoutBase.widgetCount; ++i) {
                    if (!collectConnected(layoutBase.widgets[i], layoutChain, list, hasWrapContent)) {
                        return false;
                    }
                }
            }
            final int length = widget.anchors.length;
            for (int j = 0; j < length; ++j) {
                final Anchor anchor = widget.anchors[j];
                // Only anchors that point at something other than the parent pull more widgets
                // into the group.
                if (anchor.target != null && anchor.target.owner != widget.getParent()) {
                    // A center link outside the parent is unsupported. Other anchors are
                    // registered as children of their target's state, which measureChainSegment
                    // follows. In both cases the target's owner is walked into this group.
                    if (anchor.type == Anchor.Type.CENTER) {
                        markUnresolved(system, widget, layoutChain);
                        if (hasWrapContent) {
                            return false;
                        }
                    }
                    else {
                        propagateAnchor(anchor);
                    }
                    if (!collectConnected(anchor.target.owner, layoutChain, list, hasWrapContent)) {
                        return false;
                    }
                }
            }
            return true;
        }
        // The widget already belongs to another group, so that group is merged in. Its lists and
        // validity are copied here, it is removed from list, and its widgets are repointed, so two
        // groups that reach each other become one.
        if (widget.chain != layoutChain) {
            layoutChain.widgets.addAll(widget.chain.widgets);
            layoutChain.horizontalWidgets.addAll(widget.chain.horizontalWidgets);
            layoutChain.verticalWidgets.addAll(widget.chain.verticalWidgets);
            if (!widget.chain.valid) {
                layoutChain.valid = false;
            }
            list.remove(widget.chain);
            for (final ConstraintWidget constraintWidget : widget.chain.widgets) {
                constraintWidget.chain = layoutChain;
            }
        }
        return true;
    }

    /**
     * The new group is added to list before walking and stays there while groups merged into it
     * are removed.
     */
    private static boolean startGroup(final ConstraintWidget widget, final List<LayoutChain> list, final boolean hasWrapContent) {
        final LayoutChain layoutChain = new LayoutChain(new ArrayList<ConstraintWidget>(), true);
        list.add(layoutChain);
        return collectConnected(widget, layoutChain, list, hasWrapContent);
    }

    /**
     * Sizes the MATCH_CONSTRAINT side from the other side and dimensionRatio, and returns that
     * length. It returns -1 when the ratio is 0 or neither side is MATCH_CONSTRAINT. Vertical is
     * checked first: width 200 with ratio 0.5 gives height 100. For a horizontal side,
     * dimensionRatioSide -1 divides (height 100, ratio 0.5 gives width 200) and any other value
     * multiplies (giving 50). Casts truncate toward zero.
     */
    static int applyMatchConstraint(final ConstraintWidget constraintWidget) {
        int length;
        if (constraintWidget.dimensionRatio == 0.0f) {
            length = -1;
        }
        else if (constraintWidget.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            length = (int)(constraintWidget.getWidth() * constraintWidget.dimensionRatio);
            constraintWidget.setHeight(length);
        }
        else if (constraintWidget.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
            int ratioLength;
            if (constraintWidget.dimensionRatioSide == -1) {
                ratioLength = (int)(constraintWidget.getHeight() / constraintWidget.dimensionRatio);
            }
            else {
                ratioLength = (int)(constraintWidget.getHeight() * constraintWidget.dimensionRatio);
            }
            length = ratioLength;
            constraintWidget.setWidth(length);
        }
        else {
            length = -1;
        }
        return length;
    }

    /**
     * Offset produced by a bias between two parent links. Only when both anchors of the
     * orientation point at parentWidget, the parent's min size minus both margins and the widget's
     * min size is scaled by the bias; otherwise it is 0. Example: parent 100, margins 10 and 10,
     * widget 30, bias 0.5 gives (100-10-10-30)*0.5 = 25.
     */
    private static int computeSpacing(final ConstraintWidget constraintWidget, final int orientation) {
        // Each orientation owns two adjacent anchor slots: orientation * 2 and the one after it.
        final int startIndex = orientation * 2;
        final Anchor anchor = constraintWidget.anchors[startIndex];
        final Anchor anchor2 = constraintWidget.anchors[startIndex + 1];
        if (anchor.target != null && anchor.target.owner == constraintWidget.parentWidget && anchor2.target != null && anchor2.target.owner == constraintWidget.parentWidget) {
            final int minSize = constraintWidget.parentWidget.getMinSize(orientation);
            float bias;
            if (orientation == 0) {
                bias = constraintWidget.horizontalBias;
            }
            else {
                bias = constraintWidget.verticalBias;
            }
            return (int)((minSize - anchor.getMargin() - anchor2.getMargin() - constraintWidget.getMinSize(orientation)) * bias);
        }
        return 0;
    }

    // Walks the widgets connected through the anchors of one orientation and returns the extent they reach.
    private static int measureChainSegment(final ConstraintWidget constraintWidget, final int orientation, final boolean forward, final int position) {
        // Widgets dropped by markUnresolved contribute nothing and are not positioned.
        if (!constraintWidget.inChain) {
            return 0;
        }
        int maxStart = 0;
        // This flag is set only in the vertical pass, and only for a widget with a baseline link.
        // Then position is shifted back by startOffset before margins are added.
        final boolean hasBaseline = constraintWidget.baseline.target != null && orientation == 1;
        int startOffset;
        int endOffset;
        int startIndex;
        int oppositeIndex;
        // A backward walk swaps the start and end anchor indexes and swaps the two offsets.
        if (forward) {
            startOffset = constraintWidget.getOffset();
            endOffset = constraintWidget.getHeight() - constraintWidget.getOffset();
            startIndex = orientation * 2;
            oppositeIndex = startIndex + 1;
        }
        else {
            startOffset = constraintWidget.getHeight() - constraintWidget.getOffset();
            endOffset = constraintWidget.getOffset();
            oppositeIndex = orientation * 2;
            startIndex = oppositeIndex + 1;
        }
        int direction;
        int endIndex;
        // When only the opposite anchor is linked, measuring runs from that side with direction
        // -1, so the margin and size count negatively.
        if (constraintWidget.anchors[oppositeIndex].target != null && constraintWidget.anchors[startIndex].target == null) {
            endIndex = startIndex;
            startIndex = oppositeIndex;
            direction = -1;
        }
        else {
            endIndex = oppositeIndex;
            direction = 1;
        }
        final int basePosition = hasBaseline ? position - startOffset : position;
        // start is where this widget begins: the incoming position, plus the start margin times
        // direction, plus any bias spacing. Position 0, margin 8, direction 1 and no spacing give
        // start 8.
        final int startMargin = constraintWidget.anchors[startIndex].getMargin() * direction + computeSpacing(constraintWidget, orientation);
        int start = basePosition + startMargin;
        final int size = (orientation == 0 ? constraintWidget.getWidth() : constraintWidget.getHeight()) * direction;
        // Widgets hanging on the start anchor are measured from this widget's start, and those on
        // the end anchor from start + size. The largest extent on each side is kept.
        for (final LayoutElement element : constraintWidget.anchors[startIndex].getState().children) {
            maxStart = Math.max(maxStart, measureChainSegment(((ConstraintState)element).anchor.owner, orientation, forward, start));
        }
        int maxEnd = 0;
        for (final LayoutElement element : constraintWidget.anchors[endIndex].getState().children) {
            maxEnd = Math.max(maxEnd, measureChainSegment(((ConstraintState)element).anchor.owner, orientation, forward, size + start));
        }
        int endExtent;
        // With a baseline link, the extents are adjusted by the two offsets instead of by this
        // widget's full size.
        if (hasBaseline) {
            maxStart -= startOffset;
            endExtent = maxEnd + endOffset;
        }
        else {
            endExtent = maxEnd + (orientation == 0 ? constraintWidget.getWidth() : constraintWidget.getHeight()) * direction;
        }
        int baselineExtent;
        // Vertical only. Widgets linked to this baseline are measured from start + startOffset, or
        // from start + endOffset * direction when direction is -1.
        if (orientation == 1) {
            int maxBaseline = 0;
            for (final LayoutElement element : constraintWidget.baseline.getState().children) {
                final ConstraintState constraintState = (ConstraintState)element;
                if (direction == 1) {
                    maxBaseline = Math.max(maxBaseline, measureChainSegment(constraintState.anchor.owner, orientation, forward, startOffset + start));
                }
                else {
                    maxBaseline = Math.max(maxBaseline, measureChainSegment(constraintState.anchor.owner, orientation, forward, endOffset * direction + start));
                }
            }
            if (constraintWidget.baseline.getState().children.size() > 0 && !hasBaseline) {
                if (direction == 1) {
                    baselineExtent = maxBaseline + startOffset;
                }
                else {
                    baselineExtent = maxBaseline - endOffset;
                }
            }
            else {
                baselineExtent = maxBaseline;
            }
        }
        else {
            baselineExtent = 0;
        }
        // The extent is the start margin plus the farthest of the start-side, end-side and
        // baseline extents. Margin 8, size 50 and no dependents give 8 + max(0, 0 + 50, 0) = 58.
        final int extent = startMargin + Math.max(maxStart, Math.max(endExtent, baselineExtent));
        int end = start + size;
        // size is negative when direction is -1, so start and end are swapped to keep start below
        // end: start 100 and size -40 become 60 to 100.
        if (direction == -1) {
            final int previousStart = start;
            start = end;
            end = previousStart;
        }
        if (forward) {
            LayoutPlacer.placeWidget(constraintWidget, orientation, start);
            constraintWidget.setBounds(start, end, orientation);
        }
        else {
            constraintWidget.chain.refreshChain(constraintWidget, orientation);
            constraintWidget.setPosition(start, orientation);
        }
        // The group is refreshed again for a ratio-sized side, and below for a widget linked to
        // the parent on both sides.
        if (constraintWidget.getDimensionBehaviour(orientation) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT && constraintWidget.dimensionRatio != 0.0f) {
            constraintWidget.chain.refreshChain(constraintWidget, orientation);
        }
        if (constraintWidget.anchors[startIndex].target != null && constraintWidget.anchors[endIndex].target != null) {
            final ConstraintWidget parent = constraintWidget.getParent();
            if (constraintWidget.anchors[startIndex].target.owner == parent && constraintWidget.anchors[endIndex].target.owner == parent) {
                constraintWidget.chain.refreshChain(constraintWidget, orientation);
            }
        }
        return extent;
    }

    /**
     * Measures each widget the group returns for this orientation, starting at position 0, and
     * stores the largest extent in sizes[orientation]. solveLayout takes the maximum of these over
     * all groups.
     */
    private static int measureChainGroup(final LayoutChain layoutChain, final int orientation) {
        final int startIndex = orientation * 2;
        final List<ConstraintWidget> chainWidgets = layoutChain.getChainWidgets(orientation);
        final int size = chainWidgets.size();
        int max = 0;
        for (int i = 0; i < size; ++i) {
            final ConstraintWidget constraintWidget = chainWidgets.get(i);
            final Anchor[] anchors = constraintWidget.anchors;
            final int endIndex = startIndex + 1;
            boolean forward;
            // Backward measuring is chosen only when the end anchor is linked and the start anchor
            // is not; every other case runs forward.
            if (anchors[endIndex].target == null || (constraintWidget.anchors[startIndex].target != null && constraintWidget.anchors[endIndex].target != null)) {
                forward = true;
            }
            else {
                forward = false;
            }
            max = Math.max(max, measureChainSegment(constraintWidget, orientation, forward, 0));
        }
        layoutChain.sizes[orientation] = max;
        return max;
    }

    /**
     * Registers this anchor's state as a child of its target's state, the children that
     * measureChainSegment iterates. Skipped for an unlinked anchor, and for an anchor whose target
     * points straight back at it, so two mutually linked anchors are not made each other's child.
     */
    private static void propagateAnchor(final Anchor anchor) {
        final ConstraintState state = anchor.getState();
        if (anchor.target == null || anchor.target.target == anchor) {
            return;
        }
        anchor.target.getState().addChild(state);
    }

    /**
     * With both anchors of the orientation linked, the widget is placed at its bias spacing plus
     * start margin.
     */
    private static void setChildPosition(final ConstraintWidget constraintWidget, final int orientation, final int position) {
        final int startIndex = orientation * 2;
        final Anchor anchor = constraintWidget.anchors[startIndex];
        final Anchor anchor2 = constraintWidget.anchors[startIndex + 1];
        if (anchor.target == null || anchor2.target == null) {
            // A ratio-sized side is sized from the start anchor's resolved offset, and the end
            // anchor is resolved at that offset plus the computed length.
            if (constraintWidget.dimensionRatio != 0.0f && constraintWidget.getDimensionBehaviour(orientation) == ConstraintWidget.DimensionBehaviour.MATCH_CONSTRAINT) {
                final int length = applyMatchConstraint(constraintWidget);
                final int startPosition = (int)constraintWidget.anchors[startIndex].getState().offset;
                anchor2.getState().dependency = anchor.getState();
                anchor2.getState().offset = length;
                anchor2.getState().resolved = 1;
                constraintWidget.setBounds(startPosition, startPosition + length, orientation);
            }
            else {
                // Otherwise the widget is placed back from position: position 300, length 20 and
                // min size 50 give bounds 230 to 280.
                final int endPosition = position - constraintWidget.getLength(orientation);
                final int startPosition = endPosition - constraintWidget.getMinSize(orientation);
                constraintWidget.setBounds(startPosition, endPosition, orientation);
                LayoutPlacer.placeWidget(constraintWidget, orientation, startPosition);
            }
            return;
        }
        LayoutPlacer.placeWidget(constraintWidget, orientation, computeSpacing(constraintWidget, orientation) + anchor.getMargin());
    }

    /**
     * solveLayout calls this with the system's final width for orientation 0 and final height for
     * 1, after any wrap-content size has been fixed. Widgets no longer inChain are skipped.
     */
    public static void applyChainPositions(final List<LayoutChain> list, final int orientation, final int position) {
        for (int size = list.size(), i = 0; i < size; ++i) {
            final Iterator<ConstraintWidget> iterator = list.get(i).getWidgets(orientation).iterator();
            while (iterator.hasNext()) {
                final ConstraintWidget constraintWidget = iterator.next();
                if (constraintWidget.inChain) {
                    setChildPosition(constraintWidget, orientation, position);
                }
            }
        }
    }

    public static void solveLayout(final ConstraintSystem system) {
        // Without bit 0x20 in the optimization level the fast path is skipped, and the system
        // keeps a single group of all widgets.
        if ((system.getOptimizationLevel() & 0x20) != 0x20) {
            resetChains(system);
            return;
        }
        system.optimizing = true;
        system.fixedSizeApplied = false;
        system.fixedWidthApplied = false;
        system.fixedHeightApplied = false;
        final List<ConstraintWidget> widgets = system.widgets;
        final List<LayoutChain> chains = system.chains;
        final boolean wrapVertical = system.getVerticalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        final boolean wrapHorizontal = system.getHorizontalDimensionBehaviour() == ConstraintWidget.DimensionBehaviour.WRAP_CONTENT;
        final boolean hasWrapContent = wrapVertical || wrapHorizontal;
        // Groups and anchor links from an earlier pass are cleared, so each call rebuilds them
        // from the current constraints.
        chains.clear();
        for (final ConstraintWidget constraintWidget : widgets) {
            constraintWidget.chain = null;
            constraintWidget.chainLinked = false;
            constraintWidget.resetAnchors();
        }
        for (final ConstraintWidget constraintWidget : widgets) {
            // A failed walk, which can only happen under wrap content, abandons the pass: the
            // groups are reset and optimizing is cleared.
            if (constraintWidget.chain == null && !startGroup(constraintWidget, chains, hasWrapContent)) {
                resetChains(system);
                system.optimizing = false;
                return;
            }
        }
        final Iterator<LayoutChain> chainIterator = chains.iterator();
        int maxHorizontal = 0;
        int maxVertical = 0;
        while (chainIterator.hasNext()) {
            final LayoutChain layoutChain = chainIterator.next();
            maxHorizontal = Math.max(maxHorizontal, measureChainGroup(layoutChain, 0));
            maxVertical = Math.max(maxVertical, measureChainGroup(layoutChain, 1));
        }
        // Wrap-content sides become FIXED at the largest extent over all groups, and the fixed
        // fields record that this pass set them. Groups measuring 120 and 180 tall give a height
        // of 180.
        if (wrapVertical) {
            system.setVerticalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
            system.setHeight(maxVertical);
            system.fixedSizeApplied = true;
            system.fixedHeightApplied = true;
            system.fixedHeight = maxVertical;
        }
        if (wrapHorizontal) {
            system.setHorizontalDimensionBehaviour(ConstraintWidget.DimensionBehaviour.FIXED);
            system.setWidth(maxHorizontal);
            system.fixedSizeApplied = true;
            system.fixedWidthApplied = true;
            system.fixedWidth = maxHorizontal;
        }
        applyChainPositions(chains, 0, system.getWidth());
        applyChainPositions(chains, 1, system.getHeight());
    }
}
