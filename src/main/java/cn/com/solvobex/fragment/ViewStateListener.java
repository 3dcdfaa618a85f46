/*
 * A callback contract through which a view receives a visibility value and a checked-item count.
 */
package cn.com.solvobex.fragment;

public interface ViewStateListener {

    void setVisibility(int visibility);

    void setCheckedCount(int count);
}
