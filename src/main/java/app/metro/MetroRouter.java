/*
 * Plans metro trips between two coordinates using binary data files under basePath. findRoutes
 * first picks nearby stations for each end by scanning a tile grid. computeRoute then runs an A*
 * search over the station graph: it starts from walk costs to the start stations and finishes at a
 * virtual goal node reached by walking from an end station. The found path becomes
 * RouteInstruction entries through buildInstructions and map points through readNodeCoord. Most
 * data files are opened on first read and kept in fields until close, which also sets cancelled to
 * stop a running search; computeRoute clears endStations, so findRoutes must run before each
 * search.
 */
package app.metro;

import app.travel.model.NavigationManeuver;
import app.travel.model.TransportMode;

import android.util.SparseArray;

import app.ui.action.SortComparator;

import com.zentatec.ngx.SKCoordinate;

import geo.GeoCoordinate;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.regex.Pattern;

import map.poi2.SearchNode;

import org.xml.sax.InputSource;

import app.route.RouteInstruction;

import app.util3.AppUtils;
import app.util3.GeoUtils;
import app.util3.PlistXmlHandler;

import app.poi2.MarkerItem;

public final class MetroRouter {
 public final String basePath;
 /**
  * Per-tile bounding boxes, 32 bytes each: min latitude, max latitude, min longitude, max
  * longitude. findNearestStations opens it on first use.
  */
 public RandomAccessFile tileFile;
 /**
  * Scratch list that findNearestStations fills with a tile and its neighbours and clears again
  * before returning.
  */
 public final LinkedList<Integer> tileIndices;
 /**
  * Grid size read from metro_tile_def.plist. Both counts stay 0 when that file is absent or
  * reading it throws; a column count of 0 makes the modulo in findNearestStations throw, so
  * findRoutes stores null.
  */
 public final int latTileCount;
 public final int lonTileCount;
 /**
  * Big-endian ints. Entry node+1 holds the offset, in entries, of that node's neighbour list,
  * which runs until a -1. The same edge offset indexes the way name and way direction files.
  */
 public RandomAccessFile adjacencyFile;
 public RandomAccessFile wayNameFile;
 /**
  * 24-byte node records: two doubles, a type int and a line int, read by readNodeCoord.
  */
 public RandomAccessFile nodeCoordFile;
 /**
  * Same layout as the adjacency file: entry station+1 points to a -1-terminated list of line ids
  * for that station.
  */
 public RandomAccessFile stationLinesFile;
 public GeoCoordinate startPoint;
 public GeoCoordinate endPoint;
 /**
  * Station ids chosen by findRoutes. computeRoute uses endStations as its target set and clears it
  * when it finishes.
  */
 public LinkedList<Integer> startStations;
 public LinkedList<Integer> endStations;
 /**
  * Set only by close and checked before each expansion in computeRoute; nothing resets it, so a
  * closed router finds no further routes.
  */
 public boolean cancelled;

 public MetroRouter(String basePath) {
  this.tileIndices = new LinkedList<>();
  new LinkedList<>();
  new ArrayList<>();
  new LinkedList<>();
  this.cancelled = false;
  this.basePath = basePath;
  System.currentTimeMillis();
  System.currentTimeMillis();

  try {
   // keeps the IOException handler valid when no call in the block declares it
   if(false) {
    throw (IOException)null;
   }
   String streetsDefPath = basePath + "streets_tile_def.plist";
   if((new File(streetsDefPath)).exists()) {
    HashMap values = (new PlistXmlHandler(new InputSource(AppUtils.openInputStream2(streetsDefPath)), "integer")).values;
    AppUtils.parseIntOr(10, (String)values.get("LAT_NB_TILES"));
    AppUtils.parseIntOr(10, (String)values.get("LON_NB_TILES"));
    values.clear();
   }
  } catch (IOException e) {
  }

  System.currentTimeMillis();
  System.currentTimeMillis();
  int latTiles = 0;
  int lonTiles = 0;

  try {
   String metroDefPath = basePath + "/metro_tile_def.plist";
   if((new File(metroDefPath)).exists()) {
    HashMap values = (new PlistXmlHandler(new InputSource(AppUtils.openInputStream2(metroDefPath)), "integer")).values;
    latTiles = AppUtils.toIntOrMinusOne(values.get("LAT_NB_TILES"));
    lonTiles = AppUtils.toIntOrMinusOne(values.get("LON_NB_TILES"));
   }
  } catch (Exception e) {
  }

  this.latTileCount = latTiles;
  this.lonTileCount = lonTiles;
 }

 /**
  * Classifies the turn between two headings in radians. The difference is folded into 0..pi, with
  * left set for a positive change below pi or a negative one beyond -pi. Under pi/6 gives
  * CONTINUE, under pi/4 a slight turn, and anything larger a full turn. Example: 0.2 to 1.0 gives
  * 0.8 and left, so LEFT; 1.0 to 0.2 gives RIGHT; 0.1 to 6.0 folds 5.9 to about 0.38, so CONTINUE.
  */
 public static NavigationManeuver computeTurn(double fromHeading, double toHeading) {
  double delta = toHeading - fromHeading;
  boolean left = false;
  if(delta > 0.0D) {
   if(delta > 3.1415926536D) {
    delta = 6.2831853072D - delta;
   } else {
    left = true;
   }
  } else if(!(delta < -3.1415926536D)) {
   delta = -delta;
  } else {
   delta += 6.2831853072D;
   left = true;
  }

  if(delta < 0.5235987756D) {
   return NavigationManeuver.CONTINUE;
  } else if(delta >= 0.5235987756D && delta < 0.7853981634D) {
   return left?NavigationManeuver.SLIGHT_LEFT:NavigationManeuver.SLIGHT_RIGHT;
  } else {
   return left?NavigationManeuver.LEFT:NavigationManeuver.RIGHT;
  }
 }

 // A* search over the metro graph; node -1 stands for the destination
 public final void computeRoute(ArrayList<MarkerItem> points, ArrayList<RouteInstruction> instructions) throws IOException {
  if(this.startStations != null && this.endStations != null && this.startPoint != null && this.endPoint != null) {
   SortComparator comparator = new SortComparator(16);
   PriorityQueue<SearchNode> queue = new PriorityQueue<>(100, comparator);
   // openNodes mirrors the queue by node id, so a queued node can be found and re-prioritised;
   // closedNodes holds ids already expanded.
   SparseArray<SearchNode> openNodes = new SparseArray<>();
   SparseArray<SearchNode> closedNodes = new SparseArray<>();
   for(Integer station : this.startStations) {
    double distance = this.distanceToPoint(station, this.startPoint);
    // Start cost is the walk to the station (distance times 1.1 over 80) plus 5.0; the estimate
    // adds the straight-line distance to the end over 600. Example: a station 400 m away costs 5.5
    // + 5.0 = 10.5. Start nodes have no incoming edge, so way name and direction are filled with
    // -100.
    double walkCost = distance * 1.1D / 80.0D;
    SearchNode node = new SearchNode(station, walkCost + 5.0D, this.distanceToPoint(station, this.endPoint) / 600.0D + walkCost + 5.0D, -100, -100, null);
    queue.add(node);
    openNodes.put(station, node);
   }

   closedNodes.clear();

   try {
    LinkedList<Integer> targets = this.endStations;
    LinkedList<Integer> path = new LinkedList<>();
    // Every queued node is also in openNodes, so poll returns a node while openNodes is not empty.
    while(openNodes.size() != 0 && !this.cancelled) {
     SearchNode current = queue.poll();
     int nodeId = current.nodeId;
     openNodes.remove(nodeId);
     // Node -1 is the virtual goal and its parent is the end station; following parents back to a
     // start station rebuilds the path front to back.
     if(nodeId == -1) {
      SearchNode step = current.parent;
      int lastStation = step.nodeId;
      this.readNodeCoord(lastStation);
      path.clear();
      path.add(lastStation);
      int firstStation = step.nodeId;
      step = step.parent;
      while(step != null) {
       path.add(0, step.nodeId);
       firstStation = step.nodeId;
       step = step.parent;
      }

      this.distanceToPoint(firstStation, this.startPoint);
      this.readNodeCoord(firstStation);
      // A one-station path gets no instructions and is emptied, so no points are added for it.
      if(path.size() > 1) {
       this.buildInstructions(path, instructions);
      } else {
       path.removeLast();
      }

      // Only nodes with a positive type become route points.
      for(Integer id : path) {
       MarkerItem item = this.readNodeCoord(id);
       if(item.markerType > 0) {
        points.add(item);
       }
      }

      path.clear();
      closedNodes.clear();
      // targets is the endStations list itself, so this also empties endStations.
      targets.clear();
      return;
     }

     // Marking the node closed first also skips any edge that leads back to itself.
     closedNodes.put(nodeId, current);
     // Entry nodeId+1 gives the start of this node's edge list, and the edge index advances until
     // the -1 terminator.
     int edge = this.readAdjacency(nodeId + 1);
     while(true) {
      int neighbor = this.readAdjacency(edge);
      if(neighbor == -1) {
       break;
      }

      if(closedNodes.get(neighbor) != null) {
       ++edge;
       continue;
      }

      // The edge's way name and direction are stored on the neighbour's node. The next expansion
      // compares them with its own edges to price reversals.
      int wayName = this.readWayName(edge);
      int direction = this.readWayDirection(edge);
      double cost = current.cost;
      MarkerItem from = this.readNodeCoord(nodeId);
      int fromLine = from.markerColor;
      MarkerItem to = this.readNodeCoord(neighbor);
      int toLine = to.markerColor;
      int toType = to.markerType;
      int fromType = from.markerType;
      // Cost depends on the types of both ends. Ride time is distance over 600 and walk time is
      // distance times 1.1 over 80, with 4.5 or 0.5 added in some cases. Example: 1200 m between
      // two type 0 nodes adds 2.0.
      if(fromType == 0 && toType == 0) {
       cost += this.distanceBetweenNodes(nodeId, neighbor) / 600.0D;
      } else if(fromType != 0) {
       if(toType == 0) {
        cost += this.distanceBetweenNodes(nodeId, neighbor) / 600.0D;
        // From a non-zero node to a type 0 node, 4.5 more is charged when the edge stays on the
        // same way but its direction differs from a known previous one.
        if(current.wayName == wayName) {
         int previousDirection = current.direction;
         if(previousDirection != -1 && previousDirection != direction) {
          cost += 4.5D;
         }
        }
       } else if(toType == 2 || fromType == 2) {
        double rideCost;
        if(fromType != 1 && fromType != 2 && toType == 2) {
         if(fromLine != toLine) {
          rideCost = this.distanceBetweenNodes(nodeId, neighbor) / 600.0D + cost;
          if(current.wayName != wayName) {
           cost = rideCost + 0.5D;
          } else {
           int previousDirection = current.direction;
           if(previousDirection == -1 || previousDirection == direction) {
            cost = rideCost + 0.5D;
           } else {
            cost = rideCost + 4.5D;
           }
          }
         }
        } else if(fromType == 2 && toType == 2) {
         rideCost = this.distanceBetweenNodes(nodeId, neighbor) / 600.0D + cost;
         if(current.wayName != wayName || current.direction == direction) {
          cost = rideCost + 0.5D;
         } else {
          cost = rideCost + 4.5D;
         }
        } else if(fromType == 2 && toType != 0 && toType != 2) {
         if(fromLine == toLine) {
          cost += 4.5D;
         } else {
          rideCost = this.distanceBetweenNodes(nodeId, neighbor) / 600.0D + cost;
          if(fromLine == this.readNodeCoord(current.parent.nodeId).markerColor || current.wayName != wayName || current.direction == direction) {
           cost = rideCost + 0.5D;
          } else {
           cost = rideCost + 4.5D;
          }
         }
        }
       } else if(wayName != -1) {
        int previousDirection;
        double rideCost;
        if(current.wayName == wayName && (previousDirection = current.direction) != -1 && previousDirection != direction) {
         rideCost = this.distanceBetweenNodes(nodeId, neighbor) / 600.0D + 5.0D - 0.5D;
        } else {
         rideCost = this.distanceBetweenNodes(nodeId, neighbor) / 600.0D + 0.5D;
        }
        cost += rideCost;
       } else {
        cost += this.distanceBetweenNodes(nodeId, neighbor) * 1.1D / 80.0D;
        SearchNode parent = current.parent;
        if(parent != null && this.readNodeCoord(parent.nodeId).markerColor != fromLine) {
         cost += 4.5D;
        }
       }
      } else {
       // From a type 0 node to a non-zero node the cost is ride plus 0.5.
       cost += this.distanceBetweenNodes(nodeId, neighbor) / 600.0D + 0.5D;
      }

      // PriorityQueue cannot reorder an element in place. A cheaper route therefore removes the
      // node, updates its cost, estimate, way, direction and parent, and adds it back.
      SearchNode known = openNodes.get(neighbor);
      if(known == null) {
       SearchNode created = new SearchNode(neighbor, cost, this.distanceToPoint(neighbor, this.endPoint) / 600.0D + cost, wayName, direction, current);
       openNodes.put(neighbor, created);
       queue.add(created);
      } else if(cost < known.cost) {
       queue.remove(known);
       known.cost = cost;
       known.estimate = this.distanceToPoint(neighbor, this.endPoint) / 600.0D + cost;
       known.wayName = wayName;
       known.direction = direction;
       known.parent = current;
       queue.add(known);
      }
      ++edge;
     }

     // Expanding an end station offers the goal node at the current cost plus the walk to the end
     // point, with the estimate equal to that cost. Example: an end station 240 m away adds 3.3.
     if(targets.contains(nodeId)) {
      double cost = current.cost;
      double total = this.distanceToPoint(nodeId, this.endPoint) * 1.1D / 80.0D + cost;
      SearchNode known = openNodes.get(-1);
      if(known == null) {
       SearchNode goal = new SearchNode(-1, total, total, -100, -100, current);
       openNodes.put(-1, goal);
       queue.add(goal);
      } else if(total < known.cost) {
       queue.remove(known);
       known.cost = total;
       known.estimate = total;
       known.wayName = -100;
       known.direction = -100;
       known.parent = current;
       queue.add(known);
      }
     }
    }

    // Reached when the open set empties or the search is cancelled; no instructions or points are
    // written.
    targets.clear();
   } catch (Exception e) {
   } finally {
    openNodes.clear();
   }
  }
 }

 /**
  * Distance through GeoUtils.distanceMeters, passing b then a of each coordinate; b is latitude,
  * as in findNearestStations.
  */
 public final double distanceBetweenNodes(int firstNode, int secondNode) throws IOException {
  SKCoordinate first = this.readNodeCoord(firstNode);
  SKCoordinate second = this.readNodeCoord(secondNode);
  Pattern pattern = GeoUtils.commaPattern;
  return GeoUtils.distanceMeters(first.b, first.a, second.b, second.a);
 }

 /**
  * Returns -1 when point is null; otherwise measures like distanceBetweenNodes.
  */
 public final double distanceToPoint(int node, GeoCoordinate point) throws IOException {
  SKCoordinate coordinate = this.readNodeCoord(node);
  Pattern pattern = GeoUtils.commaPattern;
  if(point != null) {
   return GeoUtils.distanceMeters(coordinate.b, coordinate.a, point.b, point.a);
  }

  return -1.0D;
 }

 public final int readAdjacency(int index) throws IOException {
  if(this.adjacencyFile == null) {
   StringBuilder builder = new StringBuilder();
   String path = android.support.v4.media.a_2.s(this.basePath, "/adj_metro_node_dat.PNG", builder);
   this.adjacencyFile = new RandomAccessFile(path, "r");
  }

  // Each entry is a 4-byte big-endian int, as RandomAccessFile.readInt reads it, so entry i sits
  // at offset i*4.
  this.adjacencyFile.seek((long)(index * 4));
  return this.adjacencyFile.readInt();
 }

 public final int readWayName(int index) throws IOException {
  if(this.wayNameFile == null) {
   StringBuilder builder = new StringBuilder();
   String path = android.support.v4.media.a_2.s(this.basePath, "/metro_way_name_dat.PNG", builder);
   this.wayNameFile = new RandomAccessFile(path, "r");
  }

  this.wayNameFile.seek((long)(index * 4));
  return this.wayNameFile.readInt();
 }

 /**
  * Reads a fresh 24-byte record on every call, with no caching. The two doubles go to the
  * MarkerItem constructor in file order, then type and line go into markerType and markerColor.
  */
 public final MarkerItem readNodeCoord(int node) throws IOException {
  if(this.nodeCoordFile == null) {
   StringBuilder builder = new StringBuilder();
   String path = android.support.v4.media.a_2.s(this.basePath, "/coord_metro_node_dat.PNG", builder);
   this.nodeCoordFile = new RandomAccessFile(path, "r");
  }

  this.nodeCoordFile.seek((long)(node * 24));
  double firstValue = this.nodeCoordFile.readDouble();
  double secondValue = this.nodeCoordFile.readDouble();
  int type = this.nodeCoordFile.readInt();
  int line = this.nodeCoordFile.readInt();
  MarkerItem item = new MarkerItem(firstValue, secondValue);
  item.markerType = type;
  item.markerColor = line;
  return item;
 }

 public final int readStationLine(int index) throws IOException {
  if(this.stationLinesFile == null) {
   StringBuilder builder = new StringBuilder();
   String path = android.support.v4.media.a_2.s(this.basePath, "/station_lines_dat.PNG", builder);
   this.stationLinesFile = new RandomAccessFile(path, "r");
  }

  // Offsets follow the same 4-byte entry scheme as readAdjacency.
  this.stationLinesFile.seek((long)(index * 4));
  return this.stationLinesFile.readInt();
 }

 /**
  * Finds candidate stations near a point, nearest first, or null when none qualify.
  */
 public final LinkedList<Integer> findNearestStations(GeoCoordinate point) {
  try {
   System.currentTimeMillis();
   int tileCount = this.latTileCount * this.lonTileCount;
   int tile = 0;

   while(true) {
    // The scan stops at the first tile whose box holds the point. With no match or a null point,
    // tile becomes -1; its index entry then lies at a negative offset, seek throws, the inner
    // catch swallows it and the method returns null.
    if(tile >= tileCount) {
     tile = -1;
     break;
    }

    if(this.tileFile == null) {
     this.tileFile = new RandomAccessFile(com.google.android.gms.maps.model.a_2.i(this.basePath, "/metro_tile_def_dat.PNG"), "r");
    }

    this.tileFile.seek((long)(tile * 32));
    double minLat = this.tileFile.readDouble();
    double maxLat = this.tileFile.readDouble();
    double minLon = this.tileFile.readDouble();
    double maxLon = this.tileFile.readDouble();
    if(point != null) {
     double lat = point.b;
     double lon = point.a;
     if(app.sync.AppUtils.isValidCoordinate(lat, lon) && lat >= minLat && lat <= maxLat && lon >= minLon && lon <= maxLon) {
      break;
     }
    }

    ++tile;
   }

   // The tile is listed first, then its neighbours clamped to the grid. Example: in a grid of 10
   // columns and at least 4 rows, tile 23 is row 2, column 3, and adds 12, 13, 14, 22, 24, 32, 33
   // and 34.
   LinkedList<Integer> tiles = this.tileIndices;
   tiles.clear();
   tiles.add(Integer.valueOf(tile));
   int columns = this.lonTileCount;
   int column = tile % columns;
   int row = tile / columns;
   int neighborRow = row - 1;
   if(neighborRow < 0) {
    neighborRow = 0;
   }

   // tiles are stored row by row, lonTileCount to a row
   for(; neighborRow < this.latTileCount && neighborRow <= row + 1; ++neighborRow) {
    int neighborColumn = column - 1;
    if(neighborColumn < 0) {
     neighborColumn = 0;
    }

    for(; neighborColumn < this.lonTileCount && neighborColumn <= column + 1; ++neighborColumn) {
     if(neighborRow != row || neighborColumn != column) {
      tiles.add(Integer.valueOf(this.lonTileCount * neighborRow + neighborColumn));
     }
    }
   }

   ArrayList<Integer> stations = new ArrayList<>();
   ArrayList<Double> distances = new ArrayList<>();
   ArrayList<ArrayList<Integer>> stationLines = new ArrayList<>();

   try(RandomAccessFile indexFile = new RandomAccessFile(this.basePath + "/tile_index_metro_dat.PNG", "r")) {
    for(Integer tileIndex : tiles) {
     indexFile.seek((long)(tileIndex.intValue() * 4));
     // A tile's entry and the next one give the half-open node range [start, end).
     int start = indexFile.readInt();
     int end = indexFile.readInt();
     for(int node = start; node < end; ++node) {
      MarkerItem item = this.readNodeCoord(node);
      int type = item.markerType;
      // Nodes of type 0 and 2 are never offered as stations.
      if(type != 0 && type != 2) {
       double nodeLat = item.b;
       double nodeLon = item.a;
       double pointLat = point.b;
       double pointLon = point.a;
       double distance;
       // Identical coordinates skip acos, whose argument could round past 1 and yield NaN. The
       // formula is the spherical law of cosines with the 6378137 m equatorial radius.
       if(nodeLat == pointLat && nodeLon == pointLon) {
        distance = 0.0D;
       } else {
        double nodeLatRad = nodeLat * 0.01745329252D;
        double pointLatRad = pointLat * 0.01745329252D;
        double sinProduct = Math.sin(pointLatRad) * Math.sin(nodeLatRad);
        double cosProduct = Math.cos(pointLatRad) * Math.cos(nodeLatRad);
        distance = Math.acos(Math.cos((nodeLon - pointLon) * 0.01745329252D) * cosProduct + sinProduct) * 6.378137E06D;
       }

       int found = stations.size();
       // keep the five closest stations within 1500 m, sorted by distance
       if(distance < 1500.0D && (found < 5 || distances.get(distances.size() - 1) > distance)) {
        int lastIndex = distances.size() - 1;
        if(found == 5) {
         Double farthest = distances.get(lastIndex);
         if(farthest > distance) {
          --found;
          stations.remove(found);
          distances.remove(farthest);
         }
        }

        int count = stations.size();
        int position;
        // The insertion point is the first entry that is not closer, so a tie goes before existing
        // equal distances.
        for(position = 0; position < count && distances.get(position) < distance; ++position) {
        }

        stations.add(position, Integer.valueOf(node));
        distances.add(position, Double.valueOf(distance));
       }
      }
     }
    }
   } catch (Exception e) {
   }

   tiles.clear();
   int found = stations.size();
   if(found == 0) {
    distances.clear();
    return null;
   }

   stationLines.clear();
   int count = stations.size();
   for(int i = 0; i < count; ++i) {
    // Entry station+1 gives the start of that station's line list, read until -1.
    int position = this.readStationLine(stations.get(i).intValue() + 1);
    ArrayList<Integer> lines = new ArrayList<>();
    while(true) {
     int line = this.readStationLine(position);
     if(line == -1) {
      break;
     }

     lines.add(Integer.valueOf(line));
     ++position;
    }

    stationLines.add(lines);
   }

   // drop a station when a closer one serves all its lines and is faster to reach
   LinkedList<Integer> result = new LinkedList<>();
   result.add(stations.get(0));
   for(int i = 1; i < found; ++i) {
    Integer station = stations.get(i);
    boolean redundant = false;
    for(int j = 0; j < i; ++j) {
     ArrayList<Integer> previousLines = stationLines.get(j);
     ArrayList<Integer> currentLines = stationLines.get(i);
     boolean covered = true;
     for(Integer line : currentLines) {
      if(!previousLines.contains(line)) {
       covered = false;
       break;
      }
     }

     Integer previous = stations.get(j);
     if(!covered) {
      continue;
     }

     // Example: a covering station 400 m away costs 5.5 to walk, and riding 600 m adds 1.0, for
     // 6.5. A station 500 m away costs 6.875 to walk, so it is dropped. Stations already dropped
     // still count as coverers, and the nearest is always kept.
     double walkCost = this.distanceToPoint(previous, point) * 1.1D / 80.0D;
     if(this.distanceBetweenNodes(previous, station) / 600.0D + walkCost < this.distanceToPoint(station, point) * 1.1D / 80.0D) {
      redundant = true;
      break;
     }
    }

    if(!redundant) {
     result.add(station);
    }
   }

   stationLines.clear();
   stations.clear();
   distances.clear();
   return result;
  } catch (Throwable thrown) {
   // Rethrows anything unchanged, checked exceptions included, although the method declares none;
   // findRoutes catches Exception.
   throw sneakyThrow(thrown);
  }
 }

 /**
  * Unlike the other readers, it opens and closes its file on every call, so close has no handle of
  * it to release.
  */
 public final int readWayDirection(int index) throws IOException {
  StringBuilder builder = new StringBuilder();
  String path = android.support.v4.media.a_2.s(this.basePath, "/metro_way_direction_dat.PNG", builder);
  long offset = (long)(index * 4);
  try(RandomAccessFile file = new RandomAccessFile(path, "r")) {
   file.seek(offset);
   return file.readInt();
  }
 }

 public final void close() {
  // Set first so computeRoute's loop stops at its next check and no later search runs. Each file
  // is closed in its own try, so one failure does not skip the rest, and nulled fields make later
  // reads reopen the files.
  this.cancelled = true;

  try {
   if(this.tileFile != null) {
    this.tileFile.close();
    this.tileFile = null;
   }
  } catch (Exception e) {
  }

  try {
   if(this.adjacencyFile != null) {
    this.adjacencyFile.close();
    this.adjacencyFile = null;
   }
  } catch (Exception e) {
  }

  try {
   if(this.wayNameFile != null) {
    this.wayNameFile.close();
    this.wayNameFile = null;
   }
  } catch (Exception e) {
  }

  try {
   if(this.nodeCoordFile != null) {
    this.nodeCoordFile.close();
    this.nodeCoordFile = null;
   }
  } catch (Exception e) {
  }

  try {
   if(this.stationLinesFile != null) {
    this.stationLinesFile.close();
    this.stationLinesFile = null;
   }
  } catch (Exception e) {
  }

 }

 /**
  * Turns the station path into METRO instructions: ENTER at the first station, STOP where a later
  * pass begins, and EXIT at the last. It adds TRANSIT when a way-name -1 edge leads to another
  * line, and TAKEMETRO with the ride's way name and direction. Each pass finds the edge from the
  * station at index to the next path station by scanning its adjacency list.
  */
 public final void buildInstructions(LinkedList<Integer> stations, ArrayList<RouteInstruction> instructions) throws IOException {
  int size = stations.size();
  int index = 0;

  nextStop:
  while(index < size) {
   int station = stations.get(index);
   MarkerItem stationItem = this.readNodeCoord(station);
   int line = stationItem.markerColor;
   RouteInstruction instruction = new RouteInstruction();
   instruction.travelMode = TransportMode.METRO;
   instruction.coordinate = stationItem;
   instruction.firstNameCode = line;
   instruction.secondNameCode = -1;
   instruction.thirdNameCode = -1;
   if(index == 0) {
    instruction.maneuver = NavigationManeuver.ENTER;
   } else {
    if(index == size - 1) {
     instruction.maneuver = NavigationManeuver.EXIT;
     instructions.add(instruction);
     return;
    }

    instruction.maneuver = NavigationManeuver.STOP;
   }

   instructions.add(instruction);
   int nextStation = stations.get(index + 1);
   // The edge scan stops at the next station or at -1.
   ++station;
   int edge = this.readAdjacency(station);
   while(true) {
    int neighbor = this.readAdjacency(edge);
    if(neighbor == -1 || neighbor == nextStation) {
     break;
    }

    ++edge;
   }

   int wayName = this.readWayName(edge);
   // A -1 way name marks a transfer edge. Each turn of this loop moves index by one and leaves
   // edge and nextStation describing the following hop, while stationItem and line stay those of
   // the station where the pass began.
   while(wayName == -1) {
    int nextLine = this.readNodeCoord(nextStation).markerColor;
    if(line != nextLine) {
     RouteInstruction transit = new RouteInstruction();
     transit.travelMode = TransportMode.METRO;
     transit.coordinate = stationItem;
     transit.firstNameCode = nextLine;
     transit.secondNameCode = -1;
     transit.thirdNameCode = -1;
     transit.maneuver = NavigationManeuver.TRANSIT;
     instructions.add(transit);
    }

    int following = index + 1;
    // If the transfer reaches the last station, EXIT is recorded with this pass's station and
    // line, and index lands on the last, so the check below returns.
    if(following == size - 1) {
     RouteInstruction exit = new RouteInstruction();
     exit.travelMode = TransportMode.METRO;
     exit.coordinate = stationItem;
     exit.firstNameCode = line;
     exit.secondNameCode = -1;
     exit.thirdNameCode = -1;
     exit.maneuver = NavigationManeuver.EXIT;
     instructions.add(exit);
     index = following;
     break;
    }

    index += 2;
    int afterNext = stations.get(index);
    ++nextStation;
    edge = this.readAdjacency(nextStation);
    while(true) {
     int neighbor = this.readAdjacency(edge);
     if(neighbor == -1 || neighbor == afterNext) {
      break;
     }

     ++edge;
    }

    wayName = this.readWayName(edge);
    nextStation = afterNext;
    index = following;
   }

   int lastIndex = size - 1;
   if(index == lastIndex) {
    return;
   }

   // A direction of -1 moves on one station and takes the way name and direction from the
   // following edge.
   // An edge into the last station has no following edge, so its ride keeps the -1.
   if(index + 1 < lastIndex && this.readWayDirection(edge) == -1) {
    int following = index + 1;
    index += 2;
    int afterNext = stations.get(index);
    ++nextStation;
    edge = this.readAdjacency(nextStation);
    while(true) {
     int neighbor = this.readAdjacency(edge);
     if(neighbor == -1 || neighbor == afterNext) {
      break;
     }

     ++edge;
    }

    this.readWayDirection(edge);
    nextStation = afterNext;
    index = following;
   }

   // firstNameCode and secondNameCode carry the edge's way name and direction.
   RouteInstruction ride = new RouteInstruction();
   ride.travelMode = TransportMode.METRO;
   ride.coordinate = stationItem;
   ride.maneuver = NavigationManeuver.TAKEMETRO;
   ride.firstNameCode = this.readWayName(edge);
   ride.secondNameCode = this.readWayDirection(edge);
   ride.thirdNameCode = -1;
   instructions.add(ride);
   int following = index + 1;
   // A ride into the last station needs no skipping; the next pass emits EXIT there.
   if(following != lastIndex) {
    index += 2;
    int afterNext = stations.get(index);
    ++nextStation;
    int rideEdge = this.readAdjacency(nextStation);
    while(true) {
     int neighbor = this.readAdjacency(rideEdge);
     if(neighbor == -1 || neighbor == afterNext) {
      break;
     }

     ++rideEdge;
    }

    int rideWayName = this.readWayName(rideEdge);
    // skip the stops passed on the same way
    for(; following < size && wayName == rideWayName; following = index) {
     index = following + 1;
     if(index == lastIndex) {
      // Arriving at the last station hands back to the outer loop, which emits EXIT for it.
      continue nextStop;
     }

     following += 2;
     int target = stations.get(following);
     ++afterNext;
     int step = this.readAdjacency(afterNext);
     while(true) {
      int neighbor = this.readAdjacency(step);
      if(neighbor == -1 || neighbor == target) {
       break;
      }

      ++step;
     }

     rideWayName = this.readWayName(step);
     afterNext = target;
    }
   }

   // The next pass starts from this station and records it as a STOP.
   index = following;
  }
 }

 /**
  * A lookup that throws leaves that list null. A null result makes computeRoute return without
  * searching.
  */
 public final void findRoutes(GeoCoordinate start, GeoCoordinate end) {
  this.startPoint = start;
  this.endPoint = end;

  try {
   // Each list holds station ids nearest first, or null when none lie within 1500 m.
   this.startStations = this.findNearestStations(start);
  } catch (Exception e) {
   this.startStations = null;
  }

  try {
   this.endStations = this.findNearestStations(end);
  } catch (Exception e) {
   this.endStations = null;
  }
 }

 // rethrows a checked exception without declaring it
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
  throw (T)thrown;
 }
}
