package zaltabex.com.Events;

public interface IOnGroupSelected {
	void handleGroupSelection(int groupId, int cellId,boolean hint);
}
