package map.poi2;

/**
 * Search state for one node of the metro route search: the cost to reach it, the estimate of the
 * whole path through it, and the way (line) and direction it was reached by. Following parent
 * links from a node back to null gives the path that reached it.
 */
public final class SearchNode {
	public double cost;
	public double estimate;
	public final int nodeId;
	public int wayName;
	public int direction;
	public SearchNode parent;

	public SearchNode(int id, double cost, double estimate, int wayName, int direction, SearchNode parent) {
		this.nodeId = id;
		this.cost = cost;
		this.estimate = estimate;
		this.wayName = wayName;
		this.direction = direction;
		this.parent = parent;
	}

	@Override
	public String toString() {
		return "nodeId : " + nodeId + " cost: " + cost + " estimate: " + estimate;
	}
}
