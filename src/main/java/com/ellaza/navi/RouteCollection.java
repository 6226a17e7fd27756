/*
 * Wraps up to four native route handles as RouteBase objects, each registered for releaseAll().
 */
package com.ellaza.navi;

public class RouteCollection {
	private static final int MAX_ROUTE_NUMBER = 4;
	
	public int num;
	public RouteBase[] routes;
	
    private RouteCollection(long rb0, long rb1,long rb2, long rb3,int nNum){
    	final long rbs[] = new long[MAX_ROUTE_NUMBER];
    	this.num = nNum;
    	routes = new RouteBase[MAX_ROUTE_NUMBER];
    	
    	rbs[0]=rb0;
    	rbs[1]=rb1;
    	rbs[2]=rb2;
    	rbs[3]=rb3;
    	
    	// nNum must be 0 to 4; e.g. nNum 2 wraps rb0 and rb1 and leaves routes[2] and routes[3]
    	// null.
    	for(int i=0; i<nNum; i++) {
    		routes[i] = new RouteBase(rbs[i]);
    	}
    }
}
