/*
 * A UI node that keeps an ordered list of child components, a stack of pop-up components and the
 * index of the focused child, and routes input down that tree. Key presses go to the top pop-up if
 * one exists, otherwise to the focused child; if the child does not consume the press, the
 * configured previous/next key codes move focus to a neighbouring focusable child. Touch events
 * are turned into the receiving component's coordinates before they are passed down. Every change
 * to the child list calls resetFocus, and setFocus cascades through each focused child, so focus
 * runs as a chain from a root to a leaf. Soft-key commands and incoming messages go to listener
 * components or to a back target, and int, long and object values are kept in key-indexed slots
 * that grow on demand.
 */
package com.obreno.wawapak.scene;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obreno.wawapak.util.BytesReader;

import java.util.Vector;

public class Component {

    /**
     * Read by the width/height field initialisers, so a change only affects components constructed
     * afterwards.
     */
    public static int defaultWidth;

    public static int defaultHeight;

    protected int x = 0, y = 0;

    protected int width = defaultWidth, height = defaultHeight;

    /**
     * Index into componentList; it starts at 0 and may point past the end (for example after
     * removeAll), so every reader checks bounds first.
     */
    private int componentFocusIndex;

    public int frontColor;// 前台颜色

    public int[] backColorShade;

    public int focusBoundColor = 0xFFFFFFFF;// 焦点边框颜色

    public int focusBackColor = 0xFFFFFFFF;// 焦点背景颜色

    public int backColor = 0xFFFFFFFF;// 背景颜色

    public int optionFrameColor = 0xFFFFFFFF;// 选中时边框颜色

    public int[] backFrameColor;// 背景边框颜色

    public int backArcSize;// 背景Arc

    public boolean visible = true;

    public boolean focusable = true;

    /**
     * propData and objData start out pointing at these shared zero-length arrays; any write with a
     * non-negative key replaces the array first, so the shared ones are never written.
     */
    public static final int[] emptyIntData = new int[0];

    public static final Object[] emptyObjectData = new Object[0];

    /**
     * 19 and 20 are Android's KEYCODE_DPAD_UP and KEYCODE_DPAD_DOWN; onKeyDownXY compares raw key
     * codes against these two fields.
     */
    private int preFocusKeyAction = 19;// 上一焦点功键

    private int nextFocusKeyAction = 20;// 下一焦点功键

    protected Component actionListener;

    public Component msgListener;

    /**
     * Shown by showBackUI on a back command, and tried as a second handler in execute1.
     */
    private Component backUI;// 返回目的组件

    private boolean haveFocus;

    /**
     * Created on first append; null is treated as zero children by every accessor.
     */
    private Vector componentList;

    /**
     * Used as a stack: the last element is the active pop-up and receives all key and touch events
     * ahead of the children.
     */
    private Vector popComponentList;

    private boolean shouldClipRect;

    /**
     * isBackCMD compares soft-key commands against these two by reference.
     */
    protected Component menuItem_BACK_Label;

    protected Component menuItem_BACK_StringItem;

    protected Component focusChangedListener;

    /**
     * Int slots by key; a long takes two consecutive slots, the low half at key and the high half
     * at key + 1.
     */
    private int[] propData = emptyIntData;

    private Object[] objData = emptyObjectData;

    private static final String Tag = "Component";

    public Component(Context c) {
        mContext = c;
    }

    public void initBound(int x, int y, int width, int height) {
        setPosition(x, y);
        setSize(width, height);
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * The resetFocus call gives focus to a suitable child when there was none, e.g. an empty list
     * with focus index 0 gets child 0 focused as soon as a focusable child is appended.
     */
    public void append(Component c) {
        if (c != null) {
            if (componentList == null) {
                componentList = new Vector();
            }
            componentList.addElement(c);
            resetFocus();
        }
    }

    /**
     * componentFocusIndex is not shifted, so after an insert at or before it, resetFocus focuses
     * whichever child now sits at that index; when there is no list yet, index is ignored and the
     * child is appended.
     */
    public void insert(Component c, int index) {
        if (c != null) {
            if (componentList == null) {
                append(c);
            } else {
                componentList.insertElementAt(c, index);
                resetFocus();
            }
        }
    }

    public void remove(Component c) {
        if (c != null && componentList != null) {
            componentList.removeElement(c);
            resetFocus();
        }
    }
    
    /**
     * An index at or past the end appends instead of replacing.
     */
    public void setComponent(Component c, int index) {
        if (c != null) {
            if (componentList == null || index >= getComponentsCount()) {
                append(c);
            } else {
                componentList.setElementAt(c, index);
                resetFocus();
            }
        }
    }
    
    public void removeAll() {
        if (componentList != null) {
            componentList.removeAllElements();
            resetFocus();
        }
    }

    public int getComponentsCount() {
        return (componentList == null) ? 0 : componentList.size();
    }

    /**
     * An out-of-range index yields null instead of an exception.
     */
    public Component getComponent(int index) {
        return (index >= 0 && index < getComponentsCount()) ? (Component) componentList
                .elementAt(index)
                : null;
    }

    public int getComponentIndexOf(Component c) {
        return (getComponentsCount() <= 0 || c == null) ? -1 : componentList
                .indexOf(c);
    }

    /**
     * The pushed pop-up is focused right away and, being last, becomes the event target.
     */
    public void addPopComponent(Component popComponent) {
        if (popComponent != null) {
            if (popComponentList == null) {
                popComponentList = new Vector(1);
            }
            popComponentList.addElement(popComponent);
            popComponent.setFocus(true);
        }
    }

    /**
     * A negative index is ignored; an index at or past the end appends. Inserting before the end
     * focuses the pop-up but does not make it the active one, which stays the last element.
     */
    public void insertPopComponent(Component popComponent, int index) {
        if (popComponent == null || index < 0) {
            return;
        }
        if (popComponentList == null || index >= getPopComponentsCount()) {
            addPopComponent(popComponent);
        } else {
            popComponentList.insertElementAt(popComponent, index);
            popComponent.setFocus(true);
        }
    }

    public void removePopComponent(Component popComponent) {
        if (popComponent != null && popComponentList != null) {
            popComponentList.removeElement(popComponent);
        }
    }

    public void removeAllPopComponent() {
        if (popComponentList != null) {
            popComponentList.removeAllElements();
        }
    }

    public Component getPopComponent() {
        return (popComponentList != null && popComponentList.size() > 0) ? (Component) popComponentList
                .lastElement()
                : null;
    }

    public int getPopComponentsCount() {
        return (popComponentList == null) ? 0 : popComponentList.size();
    }

    public Component getPopComponent(int index) {
        return (popComponentList == null || index < 0 || index >= popComponentList
                .size()) ? null : (Component) popComponentList
                .elementAt(index);
    }

    public void setClipRectSetting(boolean _ctl) {
        this.shouldClipRect = _ctl;
    }

    public void setBackColor(int bc) {
        backColor = bc;
    }

    public void setFrontColor(int fc) {
        frontColor = fc;
    }

    /**
     * When no earlier child can take focus, resetFocus reapplies the current one and false is
     * returned, which onKeyDownXY passes back as "not handled".
     */
    public boolean preFocus() {
        int preFocusIndex;
        if ((preFocusIndex = getPreFocusIndex()) != -1)
            setFocusItem(preFocusIndex);
        else {
            resetFocus();
        }
        return preFocusIndex != -1;
    }

    public boolean nextFocus() {
        int nextFocusIndex;
        if ((nextFocusIndex = getNextFocusIndex()) != -1)
            setFocusItem(nextFocusIndex);
        else {
            resetFocus();
        }
        
        return nextFocusIndex != -1;
    }

    /**
     * Scans forward from the index after the focused one and skips non-focusable children.
     * Example: focus 1, children [A, B, C not focusable, D] checks C, skips it and returns 3; -1
     * if the scan reaches the end.
     */
    public int getNextFocusIndex() {
        Component pre;
        int i = componentFocusIndex + 1;
        while (i < getComponentsCount()) {
            pre = (Component) getComponent(i);
            if (pre != null && pre.focusable) {
                break;
            }
            i++;
        }
        return (i < getComponentsCount()) ? i : -1;
    }

    /**
     * Mirror of getNextFocusIndex, scanning backward toward index 0.
     */
    public int getPreFocusIndex() {
        Component pre;
        int i = componentFocusIndex - 1;
        while (i >= 0) {
            pre = (Component) getComponent(i);
            if (pre != null && pre.focusable) {
                break;
            }
            i--;
        }
        return (i >= 0) ? i : -1;
    }

    public boolean onKeyDownXY(int keyCode, KeyEvent action) {
        System.out.println("keyPressed:" + this + " keyCode:" + keyCode
                + " action:" + action
                + " popComponent:" + getPopComponent());
        boolean returnValue = false;
        // Whenever a pop-up exists the press goes only to it and counts as handled, whatever the
        // pop-up returns.
        Component subWindow = getPopComponent();
        if (subWindow != null) { // a pop-up window takes the key event
            subWindow.setFocus(true);
            subWindow.onKeyDownXY(keyCode, action);
            returnValue = true;
        } else {
            int itemFocus = componentFocusIndex;
            // A stale focus index makes the press unhandled at this level.
            if (itemFocus >= 0 && itemFocus < getComponentsCount()) {
                Component win = getComponent(itemFocus);
                if (win.focusable) {
                    win.setFocus(true);
                    returnValue = win.onKeyDownXY(keyCode, action);
                }
                // A child that consumed the key and still holds focus ends handling here;
                // otherwise the navigation keys may still move focus and overwrite returnValue.
                if (win.haveFocus && returnValue)
                    return returnValue;
                if (keyCode == preFocusKeyAction) {
                    returnValue = preFocus();
                } else if (keyCode == nextFocusKeyAction) {
                    returnValue = nextFocus();
                }
            }
        }
        return returnValue;
    }

    private Context mContext;
    
    /**
     * setLocation rewrites the same MotionEvent, so after delivery it holds the receiver's local
     * coordinates; x and y are captured first for that reason.
     */
    public boolean onTouchEventXY(MotionEvent event) {
        boolean returnValue = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        System.out.println("pointerPressed:" + this + " x=" + x + ",y=" + y);
        Component subWindow = getPopComponent();
        Log.i(Tag, "subwindown=" + subWindow);
        if (subWindow != null) { // a pop-up window takes the touch event
            event.setLocation(x - subWindow.getX(),
                    y - subWindow.getY());
            subWindow.onTouchEventXY(event);
            returnValue = true;
        } else {
            returnValue = pointerPressedComponents(event);
        }
        return returnValue;
    }

    public boolean pointerPressedComponents(MotionEvent event) {
        boolean returnValue = false;
        int x = (int) event.getX();
        int y = (int) event.getY();
        Log.i(Tag, "comp0=");
        // Walks from the last child to the first, so where children overlap the last-added one
        // receives the touch, and only that one.
        for (int i = getComponentsCount() - 1; i >= 0; i--) {
            Component win = getComponent(i);
            Log.i(Tag, "comp=" + win);
            // A zero-size rect at the touch point hits only strictly inside the child: a child at
            // x=10 with width 20 takes x=11..29 but not 10 or 30.
            if (win.focusable && win.collidesWithRect(x, y, 0, 0)) {
                Log.i(Tag, "comp1=" + win);
                // Focus moves to the touched child before it gets the event.
                setFocusItem(i);
                event.setLocation(x - win.getX(),
                        y - win.getY());
                returnValue = win.onTouchEventXY(event);
                break;
            }
        }
        return returnValue;
    }

    public boolean pointerReleased(int x, int y) {
        boolean returnValue = false;
        return returnValue;
    }

    public boolean pointerDragged(int x, int y) {
        boolean returnValue = false;
        return returnValue;
    }

    public void setFocusChgAction(int preFocusKeyAction, int nextFocusKeyAction) {
        this.preFocusKeyAction = preFocusKeyAction;
        this.nextFocusKeyAction = nextFocusKeyAction;
    }

    /**
     * Clamps the index into 0..count-1 (so -1 becomes 0); a non-focusable target changes nothing.
     * The old item loses focus before the new one gains it, and the listener runs only when the
     * focused object actually changes. With an empty list the clamp gives -1 and nothing happens.
     */
    public void setFocusItem(int itemFocus) {
        if (componentList != null) {
            if (itemFocus < 0) {
                itemFocus = 0;
            }
            if (itemFocus >= getComponentsCount()) {
                itemFocus = getComponentsCount() - 1;
            }
            if (itemFocus >= 0 && itemFocus < getComponentsCount()) {
                Component win = (Component) getComponent(itemFocus);
                if (win.focusable) {
                    Component lastWin = getFocusItem();
                    if (lastWin != null) {
                        lastWin.setFocus(false);
                    }

                    win.setFocus(true);
                    componentFocusIndex = itemFocus;

                    if (lastWin != win) {
                        itemFocusChangedListener(lastWin, win);
                    }
                }
            }
        }
    }

    /**
     * An item not in the list gives index -1, which setFocusItem clamps to 0, so the first child
     * is focused if it is focusable.
     */
    public void setFocusItem(Object item) {
        setFocusItem(componentList != null ? componentList.indexOf(item) : -1);
    }

    /**
     * Reapplies the current index; if that leaves no focused, focusable child, moves to the next
     * focusable child after the current index.
     */
    public void resetFocus() {
        setFocusItem(componentFocusIndex);
        if (getFocusItem() == null || !getFocusItem().focusable) {
            int nextFocus = getNextFocusIndex();
            if (nextFocus != -1) {
                setFocusItem(nextFocus);
            }
        }
    }

    /**
     * Returns the child at the focus index only while its haveFocus flag is set, so it can be null
     * even when the index is valid.
     */
    public Component getFocusItem() {
        int focusItemIndex = componentFocusIndex;
        Component returnValue = null;

        if (componentList != null && focusItemIndex >= 0
                && focusItemIndex < getComponentsCount()) {
            Component c = getComponent(focusItemIndex);
            if (c.haveFocus) {
                returnValue = c;
            }
        }
        return returnValue;
    }

    public int getFocusIndex() {
        return componentFocusIndex;
    }

    public boolean haveFocus() {
        return haveFocus;
    }

    /**
     * Non-focusable components ignore the call. Otherwise the flag is passed recursively to the
     * focused child, so focusing a root focuses the whole chain below it.
     */
    public void setFocus(boolean haveFocus) {
        if (focusable) {
            this.haveFocus = haveFocus;
            if (componentList != null && componentFocusIndex >= 0
                    && componentFocusIndex < getComponentsCount()) {
                Component curWin = (Component) getComponent(componentFocusIndex);
                if (curWin != null) {
                    curWin.setFocus(haveFocus);
                }
            }
        }
    }

    public void stateChanged(Component c) {

    }

    public void itemFocusChangedListener(Component preFocusItem,
            Component afterFocusItem) {
        // Skipping a listener that is this component keeps the call from recursing on itself
        // forever.
        if (focusChangedListener != null && focusChangedListener != this) {
            focusChangedListener.itemFocusChangedListener(preFocusItem,
                    afterFocusItem);
        }
    }

    public boolean isBackCMD(Object softKeyCMD) {
        return softKeyCMD != null
                && (menuItem_BACK_StringItem == softKeyCMD || menuItem_BACK_Label == softKeyCMD);
    }

    /**
     * A back command with a back target set goes to showBackUI; anything else is handed to
     * actionListener. The result is true when either path runs, whatever the listener returns.
     */
    public boolean softKeyAction(Object softKeyCMD, Component c) {
        System.out.println("SoftKeyAction:" + softKeyCMD + "\tat:" + c
                + "\tInvoked by:" + this
                + "\tisBackCMD:" + isBackCMD(softKeyCMD));
        System.out.println("SoftKeyAction:actionListener=" + actionListener
                + ",backUI=" + backUI);
        boolean returnValue = false;
        if (backUI != null && isBackCMD(softKeyCMD)) {
            showBackUI();
            returnValue = true;
        } else if (actionListener != null) {
            actionListener.softKeyAction(softKeyCMD, c);
            returnValue = true;
        }
        return returnValue;
    }

    public void showBackUI() {
        if (backUI != null) {
            SystemManager.show(backUI);
        }
        // Cleared after showing, so a second back command goes to actionListener instead.
        backUI = null;
    }

    public void setActionListener(Component listener) {
        actionListener = listener;
    }

    public void setMsgListener(Component listener) {
        msgListener = listener;
    }

    public void setFocusChangedListener(Component listener) {
        focusChangedListener = listener;
    }

    public void setBackUI(Component backUI) {
        this.backUI = backUI;
    }

    public Component getBackUI() {
        return backUI;
    }

    /**
     * msgListener is tried first, then backUI; reader.reset() is called before each fallback.
     * Either of them may forward in turn through its own execute1, and true means one of them
     * handled the message.
     */
    public boolean execute1(int msgType, BytesReader reader) {
        System.out.println("execute at:" + this + "\tmsgListener:" + msgListener
                + "\tbackUI:" + backUI);
        boolean returnValue = false;
        if (msgListener == null
                || !msgListener.execute1(msgType, reader)) {
            reader.reset();
            if (!(returnValue = (backUI != null && backUI
                    .execute1(msgType, reader)))) {
                reader.reset();
                reader.reset();
            } else {
                System.out
                        .println("execute at backUI successfully!\tbackUI:"
                                + backUI);
            }
        } else {
            System.out
                    .println("execute at msgListener successfully!\tmsgListener:"
                            + msgListener);
            returnValue = true;
        }
        return returnValue;
    }

    public boolean collidesWithComponent(Component c) {
        return collidesWithRect(this.x, this.y, this.width, this.height, c.x,
                c.y, c.width, c.height);
    }

    public boolean collidesWithRect(int x, int y, int w, int h) {
        return collidesWithRect(this.x, this.y, this.width, this.height, x, y,
                w, h);
    }

    public static boolean collidesWithRect(int x1, int y1, int w1, int h1,
            int x2, int y2, int w2, int h2) {
        // Strict comparisons mean rectangles that only share an edge do not collide: (0,0,10,10)
        // and (10,0,5,5) fail because 0+10 > 10 is false.
        return x1 + w1 > x2 && y1 + h1 > y2 && x2 + w2 > x1 && y2 + h2 > y1;
    }

    /**
     * A key at or past the array length reads as 0.
     */
    public int getIntValue(int key) {
        return (key < propData.length) ? propData[key] : 0;
    }

    /**
     * Grows to key + 4 slots and copies the old values; from empty, key 2 gives a length of 6.
     */
    public void setIntValue(int key, int value) {
        if (key >= propData.length) {
            int[] data = new int[key + 4];
            System.arraycopy(propData, 0, data, 0, propData.length);
            propData = data;
        }
        propData[key] = value;
    }

    /**
     * Keeps both array sizes and clears only their contents.
     */
    public void cleanAllValue() {
        for (int i = 0; i < objData.length; i++) {
            objData[i] = null;
        }
        for (int i = 0; i < propData.length; i++) {
            propData[i] = 0;
        }
    }

    /**
     * The masks stop sign extension of each half; 0 is returned unless both slots exist. Example:
     * setLongValue(0, 0x100000002L) stores slot 0 = 2 and slot 1 = 1, and this reads back the same
     * value.
     */
    public long getLongValue(int key) {
        return (key + 1 < propData.length) ? (propData[key] & 0xFFFFFFFFl)
                | ((propData[key + 1] & 0xFFFFFFFFl) << 32)
                : 0;
    }

    public void setLongValue(int key, long value) {
        int lo = (int) ((value & 0xFFFFFFFFl));
        int hi = (int) (value >>> 32);
        setIntValue(key, lo);
        setIntValue(key + 1, hi);
    }

    public Object getObjectValue(int key) {
        return (key < objData.length) ? objData[key] : null;
    }

    public void setObjectValue(int key, Object value) {
        if (key >= objData.length) {
            Object[] data = new Object[key + 4];
            System.arraycopy(objData, 0, data, 0, objData.length);
            objData = data;
        }
        objData[key] = value;
    }

    public String toString() {
        return super.toString() + "[x=" + x + ",y=" + y + ",w=" + width + ",h="
                + height + ",Focus=" + haveFocus + "]";
    }

    public void sizeChangedNotify(int w, int h){
        setSize(w, h);
    }

    /**
     * Only the top pop-up is notified, then every child from last to first, each recursing into
     * its own subtree.
     */
    public void showNotify() {
        Component subWindow = getPopComponent();
        if (subWindow != null) {
            subWindow.showNotify();
        }
        for (int i = getComponentsCount() - 1; i >= 0; i--) {
            Component d = (Component) getComponent(i);
            d.showNotify();
        }
    }

    public void hideNotify() {
        Component subWindow = getPopComponent();
        if (subWindow != null) {
            subWindow.hideNotify();
        }
        for (int i = getComponentsCount() - 1; i >= 0; i--) {
            Component d = (Component) getComponent(i);
            d.hideNotify();
        }
    }
}
