/*
 * Callback receiving a selected group id, an integer mode and a note-edit flag.
 */
package zaltabex.com.Events;

public interface IOnGroupSelected {
	void handleGroupSelection(int groupId, int mode,boolean noteEditMode);
}
