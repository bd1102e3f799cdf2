/*
 * Wraps a list of items of any type together with a title and paging state. setIsHasNext and
 * setNextCursor write through to the PagingState obtained from PagingState.getInstance() when the
 * response is created, and getPagingState returns that same object.
 */
package de.selririx.model;

import java.util.List;

public class BaseResponse<T>
{

	private List<T> items;

	private PagingState pagingState = PagingState.getInstance();
	private String title;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public PagingState getPagingState()
	{
		return pagingState;
	}

	public List<T> getItems()
	{
		return items;
	}

	public void setItems(List<T> events)
	{
		items = events;
	}

	public void setIsHasNext(boolean hasNext)
	{
		pagingState.setIsHasNext(hasNext);
	}

	public void setNextCursor(String nextCursor)
	{
		pagingState.setNextCursor(nextCursor);
	}

	public BaseResponse()
	{

	}
}
