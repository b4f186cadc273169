/*
 * Places its own side at the outermost matching side of its widgets: the smallest left for mode 0,
 * the largest right for 1, the smallest top for 2 and the largest bottom for 3. When the parent
 * ConstraintSystem has optimization 2, layoutChain links the widget sides to the barrier and
 * resolveChain computes the position once all of them are resolved. applyConstraints instead adds
 * barrier rows to a LayoutSolver. The active flag decides whether every widget counts or only
 * those whose isWrapped is true.
 */
package androidx.core.legacy;

import java.util.ArrayList;

/**
 * Keeps one of its sides (left, right, top or bottom) at the outermost matching side
 * of its widgets.
 */
public class LayoutBarrier extends LayoutBase {

    /**
     * mode can be 0 for left, 1 for right, 2 for top, 3 for bottom
     */
    private int mode = 0;
    /**
     * Side states of the counted widgets, refilled by each layoutChain call and read by
     * resolveChain; reset empties the list.
     */
    private ArrayList<ConstraintState> chainStates = new ArrayList<>(4);

    /**
     * When false, only widgets whose isWrapped returns true are counted, in both the direct path
     * and the solver path.
     */
    private boolean active = true;

    @Override
    public void layoutChain(int direction) {
        if (parent == null)
            return;
        // Without optimization 2 the direct path is skipped, and placement is left to
        // applyConstraints.
        if (!((ConstraintSystem) parent).hasOptimization(2)) {
            return;
        }
        ConstraintState startState;
        switch (mode) {
            case 0:
                startState = left.getState();
                break;
            case 1:
                startState = right.getState();
                break;
            case 2:
                startState = top.getState();
                break;
            case 3:
                startState = bottom.getState();
                break;
            default:
                return;
        }
        startState.setType(5);
        // The barrier has no extent across its own axis: modes 0 and 1 fix top and bottom at
        // offset 0 with no target, and modes 2 and 3 do the same for left and right.
        if (mode == 0 || mode == 1) {
            top.getState().resolve(null, 0);
            bottom.getState().resolve(null, 0);
        } else {
            left.getState().resolve(null, 0);
            right.getState().resolve(null, 0);
        }
        // Cleared so that a repeated call does not collect the same sides twice.
        chainStates.clear();

        for (int i = 0; i < widgetCount; i++) {
            ConstraintWidget widget = widgets[i];
            if (!active && !widget.isWrapped()) {
                continue;
            }
            ConstraintState state = null;
            switch (mode) {
                case 0:
                    state = widget.left.getState();
                    break;
                case 1:
                    state = widget.right.getState();
                    break;
                case 2:
                    state = widget.top.getState();
                    break;
                case 3:
                    state = widget.bottom.getState();
                    break;
            }
            if (state == null) {
                continue;
            }
            // Each kept side is stored for resolveChain and gets the barrier's own state as a
            // dependent.
            chainStates.add(state);
            state.addDependent(startState);
        }
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public void reset() {
        super.reset();
        chainStates.clear();
    }

    /**
     * Resolves the own side from the collected widget sides once all of them are resolved.
     */
    @Override
    public void resolveChain() {
        // Left and top take the smallest offset, right and bottom the largest.
        float min = Float.MAX_VALUE;
        float max = 0;
        ConstraintState startState;
        switch (mode) {
            case 0:
                startState = left.getState();
                min = Float.MAX_VALUE;
                break;
            case 1:
                startState = right.getState();
                max = 0;
                break;
            case 2:
                startState = top.getState();
                min = Float.MAX_VALUE;
                break;
            case 3:
                startState = bottom.getState();
                max = 0;
                break;
            default:
                return;
        }
        // For example, mode 0 with sides resolved at offsets 40, 12 and 25 gives min 12 and the
        // target of the side at 12. If any side is not yet in state 1, the method returns and
        // leaves the barrier unresolved.
        int count = chainStates.size();
        // With no collected sides the loops do nothing, so the barrier resolves at Float.MAX_VALUE
        // for modes 0 and 2, or 0 for modes 1 and 3, with a null target.
        ConstraintState min_max = null;
        if (mode == 0 || mode == 2) {
            for (int i = 0; i < count; i++) {
                ConstraintState state = chainStates.get(i);
                if (state.resolutionState != 1) {
                    return;
                }
                if (state.resolvedOffset < min) {
                    min = state.resolvedOffset;
                    min_max = state.resolvedTarget;
                }
            }
        } else {
            for (int i = 0; i < count; i++) {
                ConstraintState state = chainStates.get(i);
                if (state.resolutionState != 1) {
                    return;
                }
                if (state.resolvedOffset > max) {
                    max = state.resolvedOffset;
                    min_max = state.resolvedTarget;
                }
            }
        }

        if (LayoutSolver.getMetrics() != null) {
            LayoutSolver.getMetrics().barrierResolutions++;
        }
        startState.resolvedTarget = min_max;
        startState.resolvedOffset = (mode == 0 || mode == 2) ? min : max;
        startState.markResolved();
        // The opposite side is resolved to the same target and offset, so the barrier gets zero
        // width or height, matching the equalities in applyConstraints.
        switch (mode) {
            case 0:
                right.getState().resolve(min_max, min);
                break;
            case 1:
                left.getState().resolve(min_max, max);
                break;
            case 2:
                bottom.getState().resolve(min_max, min);
                break;
            case 3:
                top.getState().resolve(min_max, max);
            default:
        }
    }

    /**
     * Values outside 0 to 3 make layoutChain and resolveChain return early and make
     * applyConstraints add no constraints.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void applyConstraints(LayoutSolver layoutSystem) {
        // Filled in left, right, top, bottom order so that index mode picks the barrier's side
        // named by mode; widget anchors are indexed by mode the same way below.
        this.anchors[0] = this.left;
        this.anchors[2] = this.top;
        this.anchors[1] = this.right;
        this.anchors[3] = this.bottom;
        for (int i = 0; i < this.anchors.length; i++) {
            Anchor constraintAnchor = this.anchors[i];
            constraintAnchor.variable = layoutSystem.createVariable(constraintAnchor);
        }
        // Variables for all four sides exist even for an invalid mode, which then adds nothing
        // further.
        if (this.mode < 0 || this.mode >= 4) {
            return;
        }
        Anchor anchor = this.anchors[this.mode];
        // Set when any counted widget uses MATCH_CONSTRAINT along the barrier's axis; it is passed
        // to the barrier rows and suppresses the weak tie to the parent.
        boolean hasMatchConstraint = false;
        for (int i = 0; i < this.widgetCount; i++) {
            ConstraintWidget widget = this.widgets[i];
            if ( this.active || widget.isWrapped() ) {
                if ((this.mode == 0 || this.mode == 1) && widget.getHorizontalBehavior() == ConstraintWidget.SizeBehavior.MATCH_CONSTRAINT) {
                    hasMatchConstraint = true;
                }
                if ((this.mode == 2 || this.mode == 3) && widget.getVerticalBehavior() == ConstraintWidget.SizeBehavior.MATCH_CONSTRAINT) {
                    hasMatchConstraint = true;
                }

            }
        }
        // A WRAP_CONTENT parent on that axis clears the flag, so the tie to the parent below is
        // added even when a widget stretches.
        if (this.mode == 0 || this.mode == 1) {
            if (this.getParent().getHorizontalBehavior() == ConstraintWidget.SizeBehavior.WRAP_CONTENT) {
                hasMatchConstraint = false;
            }
        } else if (this.getParent().getVerticalBehavior() == ConstraintWidget.SizeBehavior.WRAP_CONTENT) {
            hasMatchConstraint = false;
        }
        for (int i = 0; i < this.widgetCount; i++) {
            ConstraintWidget widget = this.widgets[i];
            if (this.active || widget.isWrapped()) {
                // Replaces the widget anchor's previous variable reference with the one created
                // here.
                LinearVariable variable = layoutSystem.createVariable(widget.anchors[this.mode]);
                widget.anchors[this.mode].variable = variable;
                if (this.mode == 0 || this.mode == 2) {
                    layoutSystem.addLowerBarrier(anchor.variable, variable, hasMatchConstraint);
                } else {
                    layoutSystem.addGreaterBarrier(anchor.variable, variable, hasMatchConstraint);
                }
            }
        }
        // The opposite side equals the chosen side at strength 6, giving zero extent; at strength
        // 5 the chosen side is tied to the parent's far edge, for example a left barrier to the
        // parent's right, unless the flag is set.
        if (this.mode == 0) {
            layoutSystem.addEquality(this.right.variable, this.left.variable, 0, 6);
            if ( !hasMatchConstraint) {
                layoutSystem.addEquality(this.left.variable, this.parent.right.variable, 0, 5);
            }
        } else if (this.mode == 1) {
            layoutSystem.addEquality(this.left.variable, this.right.variable, 0, 6);
            if ( !hasMatchConstraint) {
                layoutSystem.addEquality(this.left.variable, this.parent.left.variable, 0, 5);
            }
        } else if (this.mode == 2) {
            layoutSystem.addEquality(this.bottom.variable, this.top.variable, 0, 6);
            if ( !hasMatchConstraint) {
                layoutSystem.addEquality(this.top.variable, this.parent.bottom.variable, 0, 5);
            }
        } else if (this.mode == 3) {
            layoutSystem.addEquality(this.top.variable, this.bottom.variable, 0, 6);
            if ( !hasMatchConstraint) {
                layoutSystem.addEquality(this.top.variable, this.parent.top.variable, 0, 5);
            }
        }
    }


    /**
     * Takes effect at the next layoutChain or applyConstraints call, because chainStates is only
     * rebuilt there.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Always true, so wherever isWrapped decides inclusion, as in the loops above, this object is
     * counted.
     */
    @Override
    public boolean isWrapped() {
        return true;
    }
}
