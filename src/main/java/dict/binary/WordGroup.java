/*
 * Pairs a group id with its list of member int arrays, keeping the list object it is given.
 */
package dict.binary;

public 
class WordGroup
{

	private 	int groupId;
	private 	java.util.ArrayList members;


	public 	WordGroup(int id, java.util.ArrayList list)
	{
		members = new java.util.ArrayList();
		groupId = id;
		members = list;
	}

	/**
	 * @return {@link #groupId}
	 */
	public final int getGroupId() {
		return groupId;
	}

	/**
	 * @return {@link #members}
	 */
	public final java.util.ArrayList getMembers() {
		return members;
	}

}
