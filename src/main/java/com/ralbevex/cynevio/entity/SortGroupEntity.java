/*
 * Pairs an entity of any type with two letter strings, and the constructor turns a null or empty
 * string into a single space.
 */
package com.ralbevex.cynevio.entity;

public class SortGroupEntity<T> {
	
	private String sortLetters;
	
	private String longLetters;
	
	public SortGroupEntity(	T entity,String sortLetters,String longLetters){
		this.entity=entity;
		// A single space keeps the value non-empty, e.g. "" or null becomes " "; setSortLetters
		// does not apply this rule and stores whatever it gets.
		if(sortLetters==null||"".equals(sortLetters)){
			this.sortLetters=" ";
		}else{
			this.sortLetters=sortLetters;
		}
		if(longLetters==null||"".equals(longLetters)){
			this.longLetters=" ";
		}else{
			this.longLetters=longLetters;
		}
	}

	public String getSortLetters() {
		return sortLetters;
	}
	public String getLongLetters() {
		return longLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	private T entity;

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}


}
