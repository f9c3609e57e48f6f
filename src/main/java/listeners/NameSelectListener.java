/*
 * Receives the tapped name, its adapter position and whether it is locked.
 */
package listeners;

public interface NameSelectListener
{
    void onNameClicked(String name, int pos, boolean unowned);
}
