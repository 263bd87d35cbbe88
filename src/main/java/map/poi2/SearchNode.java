package map.poi2;

/**
 * Search state for one node. Following parent links from a node back to null gives the path that
 * reached it.
 */
public final class SearchNode {
	public double gScore;
	public double fScore;
	public final int nodeId;
	public int heapIndex;
	public int hops;
	public SearchNode parent;

	public SearchNode(int id, double gScore, double fScore, int heapIndex, int hops, SearchNode parent) {
		this.nodeId = id;
		this.gScore = gScore;
		this.fScore = fScore;
		this.heapIndex = heapIndex;
		this.hops = hops;
		this.parent = parent;
	}

	@Override
	public String toString() {


		return "nodeId : " + nodeId + " gScore: " + gScore + " fScore: " + fScore;
	}
}
