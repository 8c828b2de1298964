package com.sun.web.admin.directory.dcc.topology;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
*  Class that calculates the positions of the suffix, subtopologies, nodes in the subtopologies 
*  and node in the master panel.  
*  Also calculates other information on topology such as: the radius of the master panel if any.
*/
class Positioner implements IPositioner, UIConstants {
	
	/**
	* How the nodes should be rendered
	*/
	private INodeRenderer _renderer;
	
	/**
	*  Model and replicas that should be displayed
	*/
	private IMHCModel _model;
	
	/**
	* 1: panels side by side, 0: panels one below the other
	*/
	private int _displayOrientation;
	private boolean _groupNodes;
	private boolean _groupDomains;
	private ArrayList _replicasToDisplay = null;
		
	/**
	*  Positioner outputs 
	*/ 
	private Dimension _minDimension;
	private ArrayList _subTopologies = new ArrayList();	
	private ArrayList _nodesInMastersPanel = new ArrayList();
	private ArrayList _domainRectangles = new ArrayList();
	private double _mastersPanelRadius;
	private Point _mastersPanelCenter;
	private Rectangle _mastersPanelRectangle;
	private Rectangle _suffixRectangle;
		
	/**
	* Size of the nodes as rendered by _renderer
	*/
	private Dimension _nodeDimension;
	
	/**
	* All the nodes before any grouping, kept in a sorted set.
	*/
	private SortedSet _ungroupedNodes = new TreeSet();
	
	/**
	* Number of levels that should be displayed for the hubs due to cascading hubs
	* in one of the subtopology from this topology
	*/
	private int _nLevelOfHubCascading;
	
	/**
	* Number of levels that should be displayed for the masters
	*/
	private int _nLevelMasters;
	
	/**
	* Number of levels that should be displayed for the consumers
	*/
	private int _nLevelConsumers;
	
	/**
	* Filter mode used when replicasToDisplay is set.
	* <pre>
	*	-0 (full mode):
	*		Display the suffix and all the topologies, only the filter
	*	status of the nodes is set.
	*	-1 (topology mode): 
	*   	Display only the topologies where replicas of interest are displayed with
	*	all their dependencies and the master panel if any.
	* </pre>
	*/
	private int _filterMode = 0;
	 
	/**
	* Display the master panel ?
	* True if number of masters > 2 
	*/
	private boolean _displayMasterPanel;
	
	/**
	* Display the topology panel ?
	*/
	private boolean _displayTopologyPanel; 
	
	public void setNodeRenderer(INodeRenderer renderer) {
		_renderer = renderer;
	}
	
	public INodeRenderer getNodeRenderer() {
		return _renderer;
	}
	
	public void setIMHCModel(IMHCModel model) {
		_model = model;
	}
	
	public IMHCModel getIMHCModel() {
		return _model;
	}
	
	public void setDisplayOrientation(int displayOrientation) {
			
		if ((displayOrientation != 1) &&
			(displayOrientation != 0)) {
				throw new IllegalArgumentException("Unknown displayOrientation");
			}
		
		_displayOrientation = displayOrientation;
	}
	
	public int getDisplayOrientation() {
		return _displayOrientation;
	}
	
	public void setFilterMode(int filterMode) {
		if ( (filterMode != 0) &&  (filterMode != 1) ) {
			throw new IllegalArgumentException("Unknown filter Mode");
		}
		
		_filterMode = filterMode;
	}
	
	public int getFilterMode() {
		return _filterMode;
	}
	
	/**
	* @return true if nodes should be grouped
	*/
	public boolean getGroupNodes() {
		return _groupNodes;
	}
	
	public void setGroupNodes(boolean groupNodes) {
		_groupNodes = groupNodes;
	}
	
	
	/**
	* @return true if replicas should be grouped if they are in the same domain and have the same dependencies
	*/
	public boolean getGroupDomains() {
		return _groupDomains;
	}
	
	public void setGroupDomains(boolean groupDomains) {
		_groupDomains = groupDomains;
	}
	
	/**
	* @param replicas List of the replicas that should be displayed
	*/
	public void setReplicasToDisplay(ArrayList replicas) {
		_replicasToDisplay = replicas;
	}
	
	/**
	* @return List of the replicas that should be displayed
	*/
	public ArrayList getReplicasToDisplay() {
		return _replicasToDisplay;
	}
	
	// ----------------------------------------
	// Getters for the Positioner's outputs 
	// ----------------------------------------
	public Dimension getMinDimension() {
		return _minDimension;
	}
	
	public ArrayList getNodesInMastersPanel() {
		return _nodesInMastersPanel;
	}
	
	public double getMastersPanelRadius() {
		return _mastersPanelRadius;
	}
	
	public Point getMastersPanelCenter() {
		return _mastersPanelCenter;
	}
	
	public Rectangle getMastersPanelRectangle() {
		return _mastersPanelRectangle;
	}
	
	public ArrayList getSubtopologies() {
		return _subTopologies;
	}
	
	public Rectangle getSuffixRectangle() {
		return _suffixRectangle;
	}
		
	// ----------------------------------------
	// End of the Getters for the Positioner's outputs 
	// ----------------------------------------
	
	public boolean displayMasterPanel() {
		return _displayMasterPanel;
	}
	
	public boolean displayTopologyPanel() {
		return _displayTopologyPanel;
	}
	
	/**
	 * Do calculations : 
	 *	- build the sub topologies
	 *	- group the nodes in the sub topologies if grouping nodes is set to true
	 *	- calculate the respective coordinates and Rectangles for the suffix, sub topologies and masters panel. 
	 */ 	
	public void doCalculations() {
					
		// Calculate some simple boolean
		_displayMasterPanel = _model.getMasterNodes().size() > 2 ;
		// Hubs or consumers always need a topology panel. When there are 1 or 2 masters and
		// nothing else, they are shown there, since the masters panel needs more than 2.
		_displayTopologyPanel = _model.getHubNodes().size() + _model.getConsumerNodes().size() > 0;
		
		// If the suffix is all by itself display only a topology panel.
		if ( !_displayTopologyPanel && !_displayMasterPanel ) {
			_displayTopologyPanel = _model.getMasterNodes().size() > 0;
		}
		
		// Init
		_subTopologies.clear();
		_nodesInMastersPanel.clear();
		_domainRectangles.clear();
		_ungroupedNodes.clear();
		
		// Calculate the dimension of the nodes to be rendered 
		calculateNodeDimension();			
		
		// Create the non grouped nodes
		createUngroupedNodes();
		
		// And then build the sub topologies
		createSubtopologies();
				
		// Grouping has to happen before the line counts are taken, and both before positioning,
		// because positioning uses _nLevel* and the grouped node types.
		if ( _displayTopologyPanel ) {
			
			// Group the nodes in the sub topologies
			if ( _groupNodes ) {
				groupNodes();
			}
			
			// Calculate the number of lines (for masters + cascading hubs + consumers)
			calculateNumberLinesInTopologyPanel();
		
			// Filter the subtopologies if replicas to display are set
			if ( _replicasToDisplay != null ) {
				// In topology mode whole topologies are dropped before positions are computed, so
				// the ones left are laid out without gaps.
				filterSubtopologies();		
			} 
		}
				
		// Init the nodes position.
		// In this method all the positions of the nodes and Rectangles are calculated
		initNodePosition();
		
		// Set the filter status of the nodes, and in topology mode
		// remove the nodes that are filtered out.
		if ( _replicasToDisplay != null ) {
			// Filtering nodes happens after positioning. Removing nodes in topology mode leaves
			// the remaining nodes where they were.
			filterNodes();		
		} 
	}
	
	/**
	* Build the list of non grouped nodes.
	* Node types: 0 master, 1 hub, 2 consumer, 3 to 5 the same types grouped.
	*/
	private void createUngroupedNodes() {
		_ungroupedNodes.clear();
				
		Iterator it;
		Object node;
		it = _model.getMasterNodes().iterator();
        while ( it.hasNext() ){
            node = it.next();
            RenderNode m = _renderer.createRenderNode(new Object[] {node}, 0, _model);
            _ungroupedNodes.add(m);
		}
		
		it = _model.getHubNodes().iterator();
        while ( it.hasNext() ){
            node = it.next();
            RenderNode m = _renderer.createRenderNode(new Object[] {node}, 1, _model);        
            _ungroupedNodes.add(m);
		}
		
		it = _model.getConsumerNodes().iterator();
        while ( it.hasNext() ){
            node = it.next();
            RenderNode m = _renderer.createRenderNode(new Object[] {node}, 2, _model);
            _ungroupedNodes.add(m);
		}
		
	}

	
	/**
	* Calculate the size of the nodes and store this information in _nodeDimension	
	*/
	private void calculateNodeDimension() {
		// Type 5, the grouped consumer, is used only to measure the size. This assumes every node
		// type is rendered at the same size. With no nodes at all, _nodeDimension stays unset.
		int nodeType = 5;
		Iterator it = _model.getMasterNodes().iterator();
		if ( !it.hasNext() ) {
			it = _model.getHubNodes().iterator();
			if ( !it.hasNext() ) {
				it = _model.getConsumerNodes().iterator();
			}
		}
		if ( it.hasNext() ) {
			Object[] o = new Object[] {it.next()};
			RenderNode node = _renderer.createRenderNode(o, nodeType, _model);
			_nodeDimension = _renderer.getNodeDimension(node);
		}
	}
	
	
	/**
	* Create the list of sub topologies
	*/
	private void createSubtopologies() {
		RenderNode node;	
		Iterator it;
		ISubtopology topology;		
		
		// Do the masters first
		it = _ungroupedNodes.iterator();
		while ( it.hasNext() ) {
			node = (RenderNode) it.next(); 
			if ( node.nodeType == 0 ) {
				topology = getSubtopologyForNode(node);
				if ( topology == null ) {
					topology = new Subtopology();
					_subTopologies.add(topology);
					populateSubtopology(node, topology);				
				}
			}
		}
		
		// Then the hubs
		it = _ungroupedNodes.iterator(); 
		while ( it.hasNext() ) {
			node = (RenderNode) it.next(); 
			if ( node.nodeType == 1 ) {
				topology = getSubtopologyForNode(node);
				if ( topology == null ) {
					topology = new Subtopology();
					_subTopologies.add(topology);
					populateSubtopology(node, topology);				
				}
			}
		}
		
		// Then the consumers	
		it = _ungroupedNodes.iterator(); 
		while ( it.hasNext() ) {
			node = (RenderNode) it.next(); 
			if ( node.nodeType == 2 ) {
				topology = getSubtopologyForNode(node);
				if ( topology == null ) {
					topology = new Subtopology();
					_subTopologies.add(topology);
					topology.getNodes().add(node);
				}
			}
		}
	}
		
	/**
	* Populate a given topology	
	*/
	private void populateSubtopology(RenderNode node, ISubtopology topology) {
		Object node2;
		String replica2;
		RenderNode node3;
		topology.getNodes().add(node);
		Iterator it;
		
		// First consumers of this node	
		SortedSet set = getIMHCModel().getConnections(node.modelNodes[0]);
		if ( set != null ) {
			it = set.iterator();		
			while ( it.hasNext() ) {
				node2 = it.next();
				replica2 = getIMHCModel().getName(node2);
				node3 = findUngroupedNode(replica2);
				if ( node3 != null && !topology.getNodes().contains(node3) ) {
					populateSubtopology(node3, topology);
				}
			}
		}
		
		// Then the suppliers
		set = getConnectionsToModelNode(node.modelNodes[0], _ungroupedNodes);
		
		if ( set != null ) {
			it = set.iterator();
			while ( it.hasNext() ) {
				node2 = it.next();			
				replica2 = getIMHCModel().getName(node2);
				node3 = findUngroupedNode(replica2);
				if ( node3 != null && !topology.getNodes().contains(node3) ) {
					populateSubtopology(node3, topology);
				}
			}
		}
	}
	
	/**
	*  Get the subtopology in which the node in argument is contained
	*/
	private ISubtopology getSubtopologyForNode(RenderNode node) {
		ISubtopology topology = null;
		ISubtopology topology2;
		Iterator it = _subTopologies.iterator();
				
		while ( it.hasNext() && topology == null ) {
			topology2 = (ISubtopology) it.next();			
			if ( topology2.getNodes().contains(node) ) {		
				topology = topology2;
			}
		}
		
		return topology;
	}
	
	private RenderNode findNode(Object modelNode, Collection nodes) {
		RenderNode node = null;
		Iterator it = nodes.iterator();
		
		RenderNode node2;
		Object[] nodes2;
			
		while ( it.hasNext() && node == null ) {
			node2 = (RenderNode) it.next();
			nodes2 = node2.modelNodes;
			for ( int j = 0 ; j < nodes2.length && node == null ; j++ ) {
				// Nodes are matched by reference identity, not equals, so the same model object
				// has to be used throughout.
				if ( nodes2[j] == modelNode ) {
					node = node2;
				}
			}
		}
		
		return node;
	}
	
	private RenderNode findUngroupedNode(String replicaName) {
		RenderNode node = null;
		Iterator it = _ungroupedNodes.iterator();
		RenderNode  node2;
			
		while ( it.hasNext() && node == null ) {
			node2 = (RenderNode) it.next();
			if ( node2.name.equals(replicaName) ) {
				node = node2;
			}
		}
		
		return node;
	}
	
	/**
	 * Loop on the subtopologies and group the nodes in each of those.	
	 */
	private void groupNodes() {		
		ISubtopology topology;
		
		Iterator it = _subTopologies.iterator();
				
		while ( it.hasNext() ) {
			topology = (ISubtopology) it.next();
			groupNodesInTopology(topology);
		}		
	}
	
	/**
	 * Group the nodes in a given topology. 
	 * Criterias for combinating two nodes:
	 *		- must be the same type (master, master converted after grouping, consumer, hub, hub converted after grouping)
	 *		- same suppliers (if any)
	 *		- same consumers (if any)
	 *		- same domains if domain grouping is true
	 */
	private void groupNodesInTopology(ISubtopology topology) {		
		ArrayList nonGroupedNodes = new ArrayList(topology.getNodes());
		Collection groupedNodes = new ArrayList();
		RenderNode node1;
		RenderNode node2;
		int j;
	
		for ( int i = 0 ; i < nonGroupedNodes.size() ; i++ ) {
			node1 = (RenderNode) nonGroupedNodes.get(i);
			
			// Check if we should group this replica with 
			// another one.
			ArrayList modelNodes = new ArrayList();
			modelNodes.add(node1.modelNodes[0]);
						
			// Only modelNodes[0] is compared. At this point every node is ungrouped and holds
			// exactly one model node.
			SortedSet connectionsFrom1 = _model.getConnections(node1.modelNodes[0]); 
			SortedSet connectionsTo1 = getConnectionsToModelNode(node1.modelNodes[0], topology.getNodes());
			SortedSet connectionsFrom2;
			SortedSet connectionsTo2;
			
			// Node j is removed from the list being scanned once it is grouped. j-- keeps the
			// index on the element that shifts into its place, and node2 cannot become node1 of a
			// later group.
			for ( j = i + 1 ; j < nonGroupedNodes.size() ; j++ ) {
				node2 = (RenderNode) (nonGroupedNodes.get(j));
				connectionsFrom2 = _model.getConnections(node2.modelNodes[0]);
				connectionsTo2 = getConnectionsToModelNode(node2.modelNodes[0], topology.getNodes());
				
				// The replicas are compatible for grouping until 
				// proven otherwise
				boolean canGroup = node1.nodeType == node2.nodeType;
				
				// Check that they have the same consumers
				if ( canGroup ) {
					if ( connectionsFrom1 == null ) {
						canGroup = connectionsFrom2 == null;
					} else {
						canGroup = connectionsFrom1.equals(connectionsFrom2);
					}
				}
				
				// Check if they're connected to the same supplier 
				// if they have some supplier
				if ( canGroup ) {
					if ( connectionsTo1 == null ) {
						canGroup = connectionsTo2 == null;
					} else {
						canGroup = connectionsTo1.equals(connectionsTo2);
					}				
				}
				
				// If they should be grouped depending on the domains
				// check the domains
				if ( canGroup && _groupDomains ) {
					canGroup = node1.domain.equals(node2.domain);
				}						
				
				if ( canGroup ) {
					// Save node1 and node2 as being in the same group
					modelNodes.add(node2.modelNodes[0]);

					// Remove node2 from the list
					nonGroupedNodes.remove(node2);
					j--;
				}
			} 
			
			
			Object[] mNodes = new Object[modelNodes.size()];
			modelNodes.toArray(mNodes);
			
			// Create the grouped Node
			// If there's only one node in the group node type is 
			// not changed. If not then its changed
			int nodeType = node1.nodeType;
			// A group of a single node keeps types 0/1/2. Groups with two or more become 3/4/5
			// respectively.
			if ( mNodes.length > 1 ) {
				switch ( nodeType ) {
					case 0 :
						nodeType = 3;
						break;	
					case 1 :
						nodeType = 4;
						break;	
					case 2 :
						nodeType = 5;
						break;	
					default :
						throw new IllegalArgumentException("The replica named " + node1.name + " is of unknown type");
				}
			} 
			
			RenderNode groupedNode = _renderer.createRenderNode(mNodes, nodeType, _model);
								
			// Add it to the list
			groupedNodes.add(groupedNode);
				
		}
				
		topology.getNodes().clear();
		// The set is cleared and refilled in place, not replaced, because the other stages read
		// the same set through getNodes().
		topology.getNodes().addAll(groupedNodes);
	}		
	
	/**
	* @param modelNode Node to be compared.
	* @param renderNodes List of nodes to be compared.
	* @return the nodes in the list which have a connection with modelNode 
	*/
	private SortedSet getConnectionsToModelNode(Object modelNode, SortedSet renderNodes) {
		SortedSet connections = new TreeSet();
		RenderNode node;
		Iterator it = renderNodes.iterator();
		SortedSet connectionsFromNode;
		
		while ( it.hasNext() ) {
			node = (RenderNode) it.next();
			connectionsFromNode = _model.getConnections(node.modelNodes[0]);			
			if ( connectionsFromNode != null && connectionsFromNode.contains(modelNode) ) {
				connections.add(node.modelNodes[0]);
			}
		}
		
		return connections;
	}
	
	/**
	* Calculate the number of lines of masters, cascaded hubs and consumers
	* needed in the topology panel
	*/
	private void calculateNumberLinesInTopologyPanel() {
		// The value starts at -1 so that Math.max takes the first topology's level count, even
		// when that count is zero. It stays -1 only if there are no subtopologies.
		_nLevelOfHubCascading = -1;
		_nLevelMasters = 0 ;
		_nLevelConsumers = 0 ;
		Iterator it = _subTopologies.iterator();
		ISubtopology topology;
		Iterator it2;
		RenderNode node;
		int nodeType;
		
		while ( it.hasNext() ) {
			topology = (ISubtopology) it.next();
			
			SortedSet nodes = topology.getNodes();
			SortedSet masters = new TreeSet();
			SortedSet hubs = new TreeSet();
			
			it2 = nodes.iterator();
			while ( it2.hasNext() ) {
				node = (RenderNode) it2.next();
				nodeType = node.nodeType;
				
				if ( nodeType == 0 || nodeType == 3 ) {
					_nLevelMasters = 1;
					masters.add(node);
				} else if ( nodeType == 1 || nodeType == 4 ) {
					hubs.add(node);
				} else if ( nodeType == 2 || nodeType == 5 ) {
					_nLevelConsumers = 1;				
				}
			}
			
			// This is the maximum over all subtopologies, so every topology reserves the same
			// number of hub rows and the rows align across topologies.
			_nLevelOfHubCascading = Math.max(_nLevelOfHubCascading, getCascadedHubs(hubs, masters).size());
		}
	}
	
	/**
	* Init the nodes position in the topologies + topologies position, master panel position
	*/
	private void initNodePosition() {
		int xOffset = 0;
		int yOffset = 0;
			
		int maxX = 0;
		int maxY = 0;

		ISubtopology subtreeRoot;
		Point p;	
	
		if ( _displayTopologyPanel) { 
	
			// Init the offset where the trees will be drawn
			// Init the variables which will remember the maximum size
			// that trees have taken: useful later when sizes needs to be balanced
			// out between topology panel and masters panel			
			Iterator it = _subTopologies.iterator();
			Point offset;			
			while ( it.hasNext() ) {
				offset = new Point(xOffset, yOffset);
				subtreeRoot = (ISubtopology) it.next();			
				p = initNodePositionInTopology(subtreeRoot, offset);
				xOffset = p.x + 16;
				maxX = Math.max(maxX, p.x);
				maxY = Math.max(maxY, p.y);
			}
		}
		
		// We need to see the width of the main legend to width of
		// the main panel. We will need the font used to render
		// the main legend later.	
		String legend = getIMHCModel().getMainPanelLegend();
		int minLegendWidth = 0 ;				
		if ( legend != null && legend.length() > 0 ) {
			_renderer.getGraphics().setFont(MAIN_PANEL_LEGEND_FONT);
			FontMetrics fm = _renderer.getGraphics().getFontMetrics(); 
			int stringWidth = fm.stringWidth(legend);
			minLegendWidth = stringWidth + 16;										
		}
		
		// If the topology panel width is smaller than the legend width
		// try to increase the width of the last topology  (if any)
		// Then use the biggest for the width of the whole topology.
		if ( minLegendWidth > maxX ) {
			// The extra width goes to the last topology only, so the topologies before it keep
			// their size.
			increaseWidthOfLastTopology(minLegendWidth - maxX);
			maxX = Math.max(minLegendWidth, maxX);
		}
							
		
		// Create the topologyPanelDimension rectangle
		Dimension topologyPanelDimension = new Dimension(maxX , maxY); 
	
		// Init the coordinate for the master panel if we have that
		// one right after the topology...
		if ( _displayTopologyPanel ) {	
			if ( _displayOrientation == 1 ) {
				// The masters panel starts 9 to the right of or below the topology panel. Without
				// a topology panel it starts at the origin.
				xOffset = topologyPanelDimension.width + 9;
				yOffset = 0;
			} else if ( _displayOrientation == 0 ) {
				xOffset = 0;
				yOffset = topologyPanelDimension.height + 9;
			} else {
				throw new IllegalStateException("Unknown displayOrientation " + _displayOrientation);
			} 
		} 
		
		
		// Keep a track of the suggested dimension for the mastersPanel
		Dimension mastersPanelDimension; 
		
		if ( _displayMasterPanel ) {
			
			// Create the Masters Panel
		
			// Create the nodes in that panel
			createMasterPanelNodes();
		
			// Calculate the radius
			calculateMastersPanelRadius();
		
			// Now that the dimension of the topology and the radius of 
			// the circle are known we can place the circle
			calculateMastersPanelCenterAndRectangle(topologyPanelDimension, new Point(xOffset,yOffset));
		
			// Init the node
			initMastersPanelNodePosition();
			
			mastersPanelDimension = new Dimension((int) _mastersPanelRectangle.getWidth() , 
													(int) _mastersPanelRectangle.getHeight());				
		} else {
			// There's no master panel but we will still calculate
			// the suffix name rectangle so we still give some
			// values to mastersPanelDimension even though it won't be
			// used
			mastersPanelDimension = new Dimension(0,0);	
		}
				
		// Calculate the location of the suffix name
		calculateSuffixName(topologyPanelDimension, mastersPanelDimension);
		
		// Set X and Y offset
		xOffset = 13;
		yOffset = 9;
	
		applyOffsetToSuffix(xOffset, yOffset);
		yOffset = yOffset + _suffixRectangle.height + 9;
					
		// Apply X and Y offset to Panels
		if( _displayTopologyPanel ) {			
			applyOffsetToSubtopologies(xOffset, yOffset);
		} 			

		if( _displayMasterPanel ) {
			applyOffsetToMasterPanel(xOffset, yOffset);
		}
					
		//Calculate the main panel Dimension
		int dimensionWidth;
		int dimensionHeight;
		
		// The total size is the left margin 13 plus the content plus a right margin of 27. Gaps of
		// 9 are added between the suffix and the panels, and between the panels when both are
		// shown.
		if ( _displayOrientation == 1 ) {
			if( _displayTopologyPanel && _displayMasterPanel ) {
				dimensionWidth = 13 + topologyPanelDimension.width + 
								9 + mastersPanelDimension.width + 27; 
			} else {
				dimensionWidth = 13 + topologyPanelDimension.width +  
								mastersPanelDimension.width + 27; 
			}

			dimensionHeight = 9 + _suffixRectangle.height +
							9 + 9;
				
			dimensionHeight += Math.max(topologyPanelDimension.height, mastersPanelDimension.height);
		} else if ( _displayOrientation == 0 ) {
			dimensionWidth = 13 + _suffixRectangle.width + 27;


			if ( _displayTopologyPanel  && _displayMasterPanel ) {
				dimensionHeight = 9 + _suffixRectangle.height + 9 + 
							topologyPanelDimension.height + 9 +  
							mastersPanelDimension.height + 9; 
			} else {
				dimensionHeight = 9 + _suffixRectangle.height + 9 + 
							topologyPanelDimension.height +  mastersPanelDimension.height + 9; 
			}
		} else {
			throw new IllegalArgumentException("Unknown displayOrientation");
		} 		
	
		_minDimension = new Dimension(dimensionWidth, dimensionHeight);	
	}
	
	/**
	* Get the cascaded hub for one subtopology
	*/
	private ArrayList getCascadedHubs(SortedSet hubs, SortedSet masters) {
		ArrayList cascadedHubs = new ArrayList();
		ArrayList alreadyClassifiedHubs = new ArrayList();
		Iterator it; 		
		SortedSet set;
		SortedSet updatedHubs; 
		RenderNode node;
		
		SortedSet currentSuppliers = masters;
		
		while ( currentSuppliers.size() > 0 ) {
			updatedHubs = new TreeSet();
			it = currentSuppliers.iterator();
									
			while ( it.hasNext() ) {
				node = (RenderNode) it.next();
				set = _model.getConnections(node.modelNodes[0]);
				if ( set != null ) {
					Iterator it2 = set.iterator();
					while ( it2.hasNext() ) {
						Object o = it2.next();
						
						RenderNode consumer  = findNode(o, hubs);
						if ( consumer != null ) {
						
							// An identity comparison marks the first pass, when the suppliers are
							// still the masters.
							if ( currentSuppliers == masters ) {
								// We're currently analysing the connections
								// from the master so we need to check if
								// there's some update from a hub to the current
								// consumer
								boolean updatedByHub = false;
								Iterator it3 = hubs.iterator();
								RenderNode hubNode = null;
								
								Object[] hubModelNodes;
								SortedSet hubConnections;
								
								// A hub that is also fed by any hub is held back from the first
								// level so that it lands deeper in the cascade.
								while ( it3.hasNext() && !updatedByHub ) {
									hubNode = (RenderNode) it3.next();
									hubModelNodes = hubNode.modelNodes;
									for ( int i = 0 ; i < hubModelNodes.length && !updatedByHub ; i++ ) {
										hubConnections = _model.getConnections(hubModelNodes[i]);
										if ( hubConnections != null ) {
											updatedByHub = hubConnections.contains(o);
										}
									}
								} 
								
								if ( !updatedByHub && !alreadyClassifiedHubs.contains(consumer) ) {
									updatedHubs.add(consumer);
									alreadyClassifiedHubs.add(consumer);
								}
								
							} else {						
								if ( !alreadyClassifiedHubs.contains(consumer) ) {
									updatedHubs.add(consumer);
									alreadyClassifiedHubs.add(consumer);
								} 
							} 
								 
						} 
											
					}			
				} 
			}
			
			if ( updatedHubs.size() > 0 ) {
				cascadedHubs.add(updatedHubs);
			}
			currentSuppliers = updatedHubs;
		}
		
		ArrayList notClassifiedHubs = new ArrayList();
		it = hubs.iterator();
		while ( it.hasNext() ) {
			Object o  = it.next();
			if ( !alreadyClassifiedHubs.contains(o) ) {
				notClassifiedHubs.add(o);
			}
		}
		
		if ( notClassifiedHubs.size() > 0 ) {
			if ( cascadedHubs.size() > 0 ) {
				SortedSet lastHubs = (SortedSet) cascadedHubs.get(cascadedHubs.size()-1);
				lastHubs.addAll(notClassifiedHubs);
			} else {
				cascadedHubs.add(new TreeSet(notClassifiedHubs));
			}
		}
		
		return cascadedHubs;
	}
	
	/**
	* Init the position of all the nodes in a given topology
	* @return Point representing the location of the subtopologies edge
	*/
	private Point initNodePositionInTopology(ISubtopology topology, Point offset) {
		topology.getDomainRectangles().clear();	
		ArrayList gridOfNodes = new ArrayList();
		
		ArrayList mastersInDomain;
		ArrayList consumersInDomain;
		ArrayList cascadedHubsInDomain;
		
		Iterator it , it2;
		
		Rectangle r;
		
		RenderNode node;
		
		RenderNode master;
		RenderNode hub;
		RenderNode consumer;
		
		SortedSet domains;
		String domain;
		
		int x;
		int y;
		int domainXOffSet;
		
		int domainMaxX;
		int domainMinX;
		
		int domainCols;
		int hubColsInDomain; 
		
		it = topology.getNodes().iterator();
		SortedSet masters = new TreeSet();
		SortedSet hubs = new TreeSet();
		SortedSet consumers = new TreeSet();		
		domains = new TreeSet();
				
		// If we don't use domain group
		// simulate that :
		// there's one domain which name is ""
		while ( it.hasNext() ){
			node = (RenderNode) it.next();
			if ( _groupDomains ) {
				domains.add(node.domain);
			}
			
			int nodeType = node.nodeType; 
			
			if ( nodeType == 0 || nodeType == 3 ) {
				masters.add(node);
			} else if ( nodeType == 1 || nodeType == 4 ) {
				hubs.add(node);
			} else if ( nodeType == 2 || nodeType == 5 ) {
				consumers.add(node);
			} else {
				throw new IllegalArgumentException("The replica named " + node.name + " is of unknown type");
			}
		}
		// With domain grouping off, every node falls into a single domain named "", and the node
		// loop at 1014 does not filter on domain.
		if ( !_groupDomains ) {
			domains.add("");
		}
		
		int nCols = 0;
		int nLines = _nLevelMasters + _nLevelOfHubCascading + _nLevelConsumers;
		
		boolean debug = false;
		SortedSet set;
		
		// Copies are passed here, while groupings in the returned list are reused below.
		// getCascadedHubs appends unclassified hubs into its last set, so it must not alias the
		// topology's own sets.
		ArrayList cascadedHubs = getCascadedHubs(new TreeSet(hubs), new TreeSet(masters));		
		
		// x is the left edge of the first node. The node centre sits 18+60 to the right of the
		// topology offset.
		x = offset.x + 18 + 60 - _nodeDimension.width / 2;
				
		domainXOffSet = x;
		boolean hasDomainNames = false;
				
		it = domains.iterator();  
		while ( it.hasNext() ) {
			domain = (String) it.next();
			if ( domain != null && domain.length() > 0 ) {
				hasDomainNames = true;
			}
									
			x = domainXOffSet;
			// y is the top edge of the first row. The row centre sits 40+43 below the topology
			// offset.
			y = offset.y + 40 + 43 - _nodeDimension.height / 2;
					
			mastersInDomain = new ArrayList();
			cascadedHubsInDomain = new ArrayList();
			for ( int i = 0 ; i < cascadedHubs.size() ; i++ ) {
				cascadedHubsInDomain.add(new ArrayList());
			}
			consumersInDomain = new ArrayList();
						
			// Rebuild the columns for this specific domain
			it2= topology.getNodes().iterator();
			while ( it2.hasNext() ) {
				node = (RenderNode) it2.next();
						
				if ( _groupDomains && !node.domain.equals(domain) ) {
					continue;
				}			
			
				int nodeType = node.nodeType;
				
				if (  nodeType == 0 || nodeType == 3) {
					mastersInDomain.add(node);
				} else if (  nodeType == 1 || nodeType == 4) {
					boolean added = false;					
					
					// Classify the hub depending on the cascading
					// level of the domain where it's located
					for ( int i = 0 ; i < cascadedHubsInDomain.size() && !added ; i++ ) {
						// The hubs of this domain are put into the cascade level where the whole
						// topology classified them. A hub found in no level is not positioned.
						set = (SortedSet) cascadedHubs.get(i);
						if ( set.contains(node) ) {
							((ArrayList)cascadedHubsInDomain.get(i)).add(node);
							added = true;
						}					
					}
					
				} else if (  nodeType == 2 || nodeType == 5) {
					consumersInDomain.add(node);
				} else {			
					throw new IllegalArgumentException("The replica named " + node.name + " is of unknown type");
				}
			}
					
			domainMaxX = 0;
			domainMinX = Integer.MAX_VALUE;
			
			// Calculate the number of columns needed to display this domain 
			// and update the total number of columns needed to display all 
			// domains								
			hubColsInDomain = 0;
			it2 = cascadedHubsInDomain.iterator();
			while ( it2.hasNext() ) {
				hubColsInDomain = hubColsInDomain + ((ArrayList)it2.next()).size();
			}
			domainCols = Math.max(mastersInDomain.size(), hubColsInDomain);
			domainCols = Math.max(domainCols, consumersInDomain.size());			
			nCols = nCols + domainCols;
					
			// First draw the masters
			x = x + (domainCols-mastersInDomain.size())/2*130;
			it2 = mastersInDomain.iterator();
			while ( it2.hasNext() ) {
				master  = (RenderNode) it2.next();
				master.x = x ;
				master.y = y ;
				domainMaxX = Math.max(domainMaxX, x);
				domainMinX = Math.min(domainMinX, x);		
				x = x + 130;
			}
			gridOfNodes.add(mastersInDomain);								
	
			if ( _nLevelMasters > 0) {
				y = y + 130;
			}
									
			// Then the hubs
			it2 = cascadedHubsInDomain.iterator();  
			while ( it2.hasNext() ) {
				ArrayList hubsInLevel = (ArrayList) it2.next();
				x = domainXOffSet;
				x = x + (domainCols - hubsInLevel.size())/2*130;
				
				Iterator it3 = hubsInLevel.iterator();
				while (it3.hasNext() ) {
					hub = (RenderNode) it3.next();
					hub.x = x ;
					hub.y = y ;
					domainMaxX = Math.max(domainMaxX, x);
					domainMinX = Math.min(domainMinX, x);
					x = x + 130;
				}
				
				gridOfNodes.add(hubsInLevel);
				y = y + 130;			
			}
		
			// Domains with fewer hub levels than the deepest subtopology skip the missing rows, so
			// the consumers line up on the same row in every domain and every topology.
			y = y + 130 * (_nLevelOfHubCascading - cascadedHubsInDomain.size());
			x = domainXOffSet; 
			x = x + (domainCols-consumersInDomain.size())/2*130;
			
			// Then the consumers
			it2 = consumersInDomain.iterator();
			while ( it2.hasNext() ) {
				consumer  = (RenderNode) it2.next();
				consumer.x = x ;
				consumer.y = y ;
				domainMaxX = Math.max(domainMaxX, x);
				domainMinX = Math.min(domainMinX, x);
				x = x + 130;
			}
			gridOfNodes.add(consumersInDomain);						
								
			// Create the accompagning rectangle for the domain.
			// The rectangle will be wider than the grid defined by the nodes
			// if the domain name is too wide.
			
			if ( hasDomainNames ) {			
				// The width of the domain name is capped to the width
				// of 25 characters
				StringBuffer maxDomainBuffer = new StringBuffer();
				for ( int i = 0 ; i < 25 ; i++ ) {
					maxDomainBuffer.append("A");
				}
				_renderer.getGraphics().setFont(DOMAIN_NAME_FONT);
				FontMetrics fm = _renderer.getGraphics().getFontMetrics();
				
				int domainNameMaxWidth = fm.stringWidth(maxDomainBuffer.toString());
				int wholeDomainNameWidth = fm.stringWidth(domain);
				int domainWidth = Math.min(domainNameMaxWidth, wholeDomainNameWidth);
				
				// The rectangle begins 60 to the left of the leftmost node centre and spans 60
				// beyond the rightmost one. With domain names shown it is at least the name width,
				// capped at the width of 25 'A's, plus 16, and 20 pixels taller to make room for
				// the name. If a domain has no nodes, domainMinX stays at Integer.MAX_VALUE and
				// this arithmetic overflows.
				r = new Rectangle(domainMinX - 60 + _nodeDimension.width / 2, 
								offset.y + 40,  				// top-left y coordinate
								Math.max(domainWidth + 16, domainMaxX - domainMinX + 60 + 60),
								(nLines-1) * 130 + _nodeDimension.height + 43 + 63); 
			} else {
				r = new Rectangle(domainMinX - 60 + _nodeDimension.width / 2, 
							offset.y + 40,  				// top-left y coordinate
							domainMaxX - domainMinX + 60 + 60,
							(nLines-1) * 130 + _nodeDimension.height + 43 + 43); 									
			}
			
			DomainRectangle domainRectangle = new DomainRectangle();
			domainRectangle.domainName = domain;			
			domainRectangle.rectangle = r;
			
			if ( mastersInDomain.size() > 0 ) {
				Rectangle masterRectangle = new Rectangle(r.x, r.y, r.width, 108);
				domainRectangle.masterRectangle = masterRectangle;
			}			
			
			topology.getDomainRectangles().add(domainRectangle);
			
			// Once we have the nodes at the right place
			// we try to improve on the position of the nodes
			// to minimize the number of line crossings
			domainXOffSet = domainXOffSet + r.width +  16;
			int domainCenterX = r.x + r.width/2; // r is now the rectangle that contains the domain
			
			// This walks the grid bottom up, from the last row above the consumers to the top, so
			// each line is aligned with the line below it after that line has already been moved.
			// The grid holds every row of every domain handled so far, so "the next line" at a
			// domain boundary can be a row from the previous domain.
			for ( int i = gridOfNodes.size()-2 ; i >= 0 ; i-- ) {
				ArrayList nextLineOfNodes = (ArrayList) gridOfNodes.get(i+1); 
				ArrayList lineOfNodes = (ArrayList) gridOfNodes.get(i); 
				RenderNode previousNode;
				RenderNode nextNode;
				int index;
			
				for ( int j = 0 ; j < lineOfNodes.size() ; j++ ) {
					previousNode = null;
					nextNode = null;
					
					// This visits the line from both ends toward the middle: j=0,1,2,3 on a 4-node
					// line gives index 0,3,1,2. The outer nodes therefore move first and the inner
					// nodes see their updated neighbours.
					if ( j % 2 == 0 ) { 
						index = j / 2;
					} else {
						index = lineOfNodes.size() - j / 2 - 1;
					}
					 
					 node = (RenderNode) lineOfNodes.get(index);
					if ( index < lineOfNodes.size() - 1 ) {
						nextNode = (RenderNode) lineOfNodes.get(index+1);
					}
					
					if ( index > 0 ) {
						previousNode = (RenderNode) lineOfNodes.get(index-1);
					}
					
					debug = false;			
					
					// Get the connections for this replica
					set = getIMHCModel().getConnections(node.modelNodes[0]);
					if ( set != null ) {
						Iterator it3 = set.iterator();
						
						// A replica on the left of the center first tries to move
						// under its leftmost reachable consumer, then under the
						// rightmost one; a replica on the right does the opposite.
						double bestXFound = node.x;
						double bestXFoundBis = node.x;
				
						while ( it3.hasNext() ) {
							Object o = it3.next();
							consumer  = findNode(o, nextLineOfNodes);
							
							if ( consumer != null ) {
			
								if ( node.x < domainCenterX ) {
									
									// If consumer node is on the left should we move the replica above it ?
									if ( consumer.x < node.x ) {
										boolean canMove = false;
										
										// if there's a node on the left then consumer.x should be > its x
										// if there's no node on the left we can safely move it here
										if ( previousNode != null ) {
											canMove = consumer.x > previousNode.x;
										} else {
											canMove = true;
										}
										
										if ( canMove ) {
											bestXFound = Math.min(consumer.x, bestXFound);
										}
									}
									
									// If consumer node is on the right should we move above it ?
									if ( consumer.x > node.x ) {
										boolean canMove = false;
										
										if ( nextNode != null ) {
											canMove = consumer.x < nextNode.x;
										} else {
											canMove = true;
										}
										
										if ( canMove ) {
											bestXFoundBis = Math.max(consumer.x, bestXFoundBis);
										}
										
									}									
								} else {
									if ( consumer.x > node.x ) {
										boolean canMove = false;
										
										if ( nextNode != null ) {
											canMove = consumer.x < nextNode.x;
										} else {
											canMove = true;
										}
										
										if ( canMove ) {
											bestXFound = Math.max(consumer.x, bestXFound);
										}
										
									}
									
									if ( consumer.x < node.x ) {
										boolean canMove = false;
										
										// if there's a node on the left then consumer.x should be > its x
										// if there's no node on the left we can safely move it here
										if ( previousNode != null ) {
											canMove = consumer.x > previousNode.x;
										} else {
											canMove = true;
										}
										
										if ( canMove ) {
											bestXFoundBis = Math.min(consumer.x, bestXFoundBis);
										}
									}								
								}
								
							}
						} 
						
						// bestXFound, the move toward the outer edge of the domain, takes
						// priority, and bestXFoundBis is used only when no outward move was
						// allowed. Each node is moved only over a consumer that stays strictly
						// between its line neighbours' x values, so the order of nodes along a
						// line is kept.
						if ( bestXFound != node.x ) {
							node.x = bestXFound;
						} else if ( bestXFoundBis != node.x ) {
							node.x = bestXFoundBis;
						}
													
					}
				}
			}
			
		}
			
		// Store the top left rectangle of the Topology and return
		// the point on the right of the topology	
		DomainRectangle lastDomainRectangle = (DomainRectangle)topology.getDomainRectangles().get(
												topology.getDomainRectangles().size()-1);
		int topologyMaxX = lastDomainRectangle.rectangle.x + 
							lastDomainRectangle.rectangle.width + 27;
		
		int topologyMaxY =  lastDomainRectangle.rectangle.y + 
		 					lastDomainRectangle.rectangle.height +
		 					12;		
							
												
		Rectangle topologyRectangle = new Rectangle(offset.x, offset.y, 
									topologyMaxX - offset.x, topologyMaxY - offset.y);
		((Subtopology)topology).setSubtopologyRectangle(topologyRectangle);
		
		return new Point(topologyMaxX, topologyMaxY);
	}
	
	/**
	* Check if the topology as a whole should be filtered out or not.
	*/
	private void initFilterSubtopology(ISubtopology topology) {
		// A topology is kept (not filtered) as soon as any of its model nodes, grouped ones
		// included, is one of the named replicas to display. Names that match no ungrouped node
		// are skipped.
		boolean isFiltered = true;
		String nodeName;
		RenderNode node;
		RenderNode topologyNode;
		
		if ( _replicasToDisplay != null ) {
			Object toDisplayModelNode;
			Iterator it = _replicasToDisplay.iterator();
			Iterator it2;
			
			while ( it.hasNext() && isFiltered ) {
				nodeName = (String) it.next();
				node = findUngroupedNode(nodeName);
				if ( node != null ) {
					toDisplayModelNode = node.modelNodes[0];
				
					it2 = topology.getNodes().iterator();
					while ( it2.hasNext() && isFiltered ) {
						topologyNode = (RenderNode)it2.next();
						Object[] topologyModelNodes = topologyNode.modelNodes;
						for ( int i = 0 ; i < topologyModelNodes.length && isFiltered ; i++ ) {
							isFiltered = !(topologyModelNodes[i] == toDisplayModelNode);
						}
					}
				}
			}
		} else {
			isFiltered = false;	
		}		
		
		topology.setFiltered(isFiltered);	
	}
	
	/**
	* Set the filter status of the node.
	* The criterias are:
	*  - if node = one of those in the replicasToDisplay list then
	*    set status = 0 (to display)
	*  - If node is connected to one of the nodes in replicasToDisplay 
	*    then set status = 1 (dependency)
	*  - For all others set status = 2 (to filter)	    
	*/
	private void initNodeFilterStatus(RenderNode node) {
		// The status takes the first match: 0 when the node, or any node grouped in it, is a named
		// replica. Otherwise it is 1 when the node is connected to a named replica in either
		// direction. Otherwise it stays 2. For a grouped node, the connection checks look only at
		// modelNodes[0].
		node.filterStatus = 2;
		if ( _replicasToDisplay != null ) {
			Object toDisplayModelNode;
			Iterator it = _replicasToDisplay.iterator();
			String nodeName; 
			RenderNode nodeToDisplay;
			
			while ( it.hasNext() && node.filterStatus != 0 ) {
				nodeName = (String) it.next();
				nodeToDisplay = findUngroupedNode(nodeName);
				if ( nodeToDisplay != null ) {
					toDisplayModelNode = nodeToDisplay.modelNodes[0];
					
					Object[] modelNodes = node.modelNodes;
					for ( int i = 0 ; i < modelNodes.length && node.filterStatus != 0 ; i++ ) {
						if ( modelNodes[i] == toDisplayModelNode ) {
							node.filterStatus = 0;
						}
					}
					
					// Get the connections for this replica
					// check if the node that should be displayed is connected to that node
					if ( node.filterStatus == 2 ) {
						SortedSet connections = _model.getConnections(toDisplayModelNode);					
						if ( connections != null && connections.contains(modelNodes[0]) ) {
							node.filterStatus = 1;
						}
					}						
					
					// Get the connections for this replica
					// check if that node is connected to the node that should be displayed
					if ( node.filterStatus == 2 ) {
						SortedSet connections = _model.getConnections(modelNodes[0]);					
						if ( connections != null && connections.contains(toDisplayModelNode) ) {
							node.filterStatus = 1;
						}
					}
					
				}
			}
		} else {
			node.filterStatus = 0;
		}		
	}
	
	/**
	* Filter out the topologies to display only the topologies
	* where some interesting replicas should be displayed. 
	*/
	private void filterSubtopologies() {
		
		if ( _filterMode == 1 ) {
			Collection toRemove = new ArrayList();
			Iterator it = _subTopologies.iterator();
			ISubtopology topology;
			 		
			while ( it.hasNext() ) {
				topology = (ISubtopology) it.next();
				initFilterSubtopology(topology);
				if ( topology.isFiltered() ) {
					toRemove.add(topology);
				}
			}
			
			_subTopologies.removeAll(toRemove);
			
		} else if ( _filterMode != 0 ) {
			throw new IllegalArgumentException("Unknown filter Mode");			
		} else {
			// Full mode && _replicasToDisplay != null
			//
			// If there's a topology panel check which nodes should
			// be rendered
			Iterator it = _subTopologies.iterator();
			ISubtopology topology;
			
			while ( it.hasNext() ) {
				topology = (ISubtopology) it.next();
				initFilterSubtopology(topology);
			}
		} 
	}
	
	/**
	* Filter the nodes to display only the interesting replicas and their dependencies.
	*/
	private void filterNodes() {
		Iterator it = _subTopologies.iterator();
		SortedSet nodes;
		Iterator it2;
		RenderNode node;
		Collection toRemove;
		
		if ( _filterMode == 1 ) {
			// Remove the nodes we're not interested about 
			// from the topologies 
			while ( it.hasNext() ) {
				ISubtopology topology = (ISubtopology) it.next();
			
				nodes = topology.getNodes();
				toRemove = new ArrayList();
				it2 = nodes.iterator();
				while ( it2.hasNext() ) {
					node = (RenderNode) it2.next();
					initNodeFilterStatus(node);
					if ( node.filterStatus == 2 ) {
						toRemove.add(node);
					}
				}
											
				nodes.removeAll(toRemove);
				
			}
			
			// And those we're not interested inside the master panel
			toRemove = new ArrayList();
			it = _nodesInMastersPanel.iterator();
			while ( it.hasNext() ) {
				RenderNode master = (RenderNode) it.next();
				initNodeFilterStatus(master);
				if ( master.filterStatus == 2 ) {
					toRemove.add(master);
				}				
			}
			
			_nodesInMastersPanel.removeAll(toRemove);
			
		} else if ( _filterMode != 0 ) {
			throw new IllegalArgumentException("Unknown filter Mode");	
		} else {
			// Only set the filter status of all the nodes
			while ( it.hasNext() ) {
				ISubtopology topology = (ISubtopology) it.next();
				
				nodes = topology.getNodes();
				it2 = nodes.iterator();
				while ( it2.hasNext() ) {
					node = (RenderNode) it2.next();
					initNodeFilterStatus(node);
				}				
				
			}
			
			// Same for the nodes in the master panel
			it = _nodesInMastersPanel.iterator();
			while ( it.hasNext() ) {
				RenderNode master = (RenderNode) it.next();
				initNodeFilterStatus(master);
			}
		}
	}	

	/**
	* Create the list of the masters which will be displayed
	* in the master panel
	*/
	private void createMasterPanelNodes() {
		Iterator it = _subTopologies.iterator();
		Iterator it2;
		ISubtopology topology;
		RenderNode node;
		
		while ( it.hasNext() ) {
			topology = (ISubtopology) it.next();
			
			it2 = topology.getNodes().iterator();
			while ( it2.hasNext() ) {
				node = (RenderNode) it2.next(); 
				// Only nodes that stay ungrouped (type 0) are copied. Grouped masters (type 3) do
				// not appear in the masters panel. Clones are used so that panel coordinates do
				// not overwrite the topology coordinates of the same node.
				if ( node.nodeType == 0 ) {
					_nodesInMastersPanel.add(node.clone());
				}
			}
		}		
	}
	
	/**
	* Calculate the radius of the circle where the masters will be displayed.
	*/
	private void calculateMastersPanelRadius() {
		// For n>2 the radius is 130/sin(2π/n), and it is never smaller than the chord bound
		// 130/(2·sin(π/n)), so neighbouring masters are at least 130 apart. For n=3, angle=2.094
		// and sin=0.866, which gives 150.1 against a chord bound of 75.1, so the radius is 150.1.
		// For n=6, 130/0.866=150.1 and the chord bound is 130, so the radius is again 150.1.
		int nMasters = _nodesInMastersPanel.size();
		
		// This is reached only through doCalculations when there are more than 2 masters. Grouping
		// or filtering beforehand can still leave fewer panel nodes, because only nodeType 0 nodes
		// are copied.
		if ( nMasters <= 1 ) {
			_mastersPanelRadius = 0; 
		} else if ( nMasters == 2  ) {
			// By default display 2 masters quite close from each other	
			_mastersPanelRadius = 65; 
		} else {
			// To avoid line crossing make sure radius is big enough so that the lines that would connect
			// the nodes if they were sorted by angle value doesn't cross..
			//              (m1)      (m3)
			//           -*------------*------
			//     ___  | / \          / \     |
			//      |   |/   \        /   \    |
			//		|   *-----\------/-----*   |	
			//		|   |      \    /      |   |
			//      | m0|       \  /       | m2|
			//      | * |       / \        | * |
			//      |   |      /   \       |   |
			//      | __*-----/-----\------*   |
			//      |      /        \         |
			//       ----*------------*-------
			//      (m5)     (m4)

			double angle = 2 * Math.PI / nMasters;
			
			// Length derived from the angle between two neighbour masters
			double value1 =  130.0 / Math.sin(angle);
			
			// Same estimation for the other length
			double value2 =  130.0 / Math.sin(angle);
			
			// Take one of the 2 lengths as the radius, checking it
			// against the bound given by the angle
			boolean condition1 = value1 > 130.0/(1.0-Math.cos(angle)) ; 
			if ( condition1 ) {
				_mastersPanelRadius = value2;
			} else {
				boolean condition2 = value2 > 130.0/(1.0-Math.cos(angle)) ; 
				if ( condition2 ) {
					_mastersPanelRadius = value1;
				} else {
					_mastersPanelRadius = Math.max(value1, value2);
				}
			}
										
			// Make sure the distance between two neighbour masters
			// on the circle is at least the node spacing
			double value3 = 130.0/(2.0*Math.sin(angle/2.0));
			double value4 = 130.0/(2.0*Math.sin(angle/2.0));
			
			_mastersPanelRadius = Math.max(_mastersPanelRadius, value3);
			_mastersPanelRadius = Math.max(_mastersPanelRadius, value4);
					
		} 		
	}
	
	/**
	* Init the position of the imaginary circle where the different
  	* master will be drawn, and of the rectangle surrounding it.
  	* 
  	* @param topologyPanelDimension Size of the topology panel 
  	* @param offset topLeft position of the masters panel
  	*/
	private void calculateMastersPanelCenterAndRectangle(Dimension topologyPanelDimension, Point offset) {

		// Calculate the minimum dimension of the mastersPanel
		int minWidth = (int) (120.0 + 2.0*_mastersPanelRadius);		
		// The minimum size is the circle diameter, plus a node height, plus fixed padding of 120
		// horizontally and 106 vertically.
		int minHeight = (int) (106.0 + 2.0*_mastersPanelRadius + _nodeDimension.height);		
		
		String legend = getIMHCModel().getMastersPanelLegend();
		int minLegendWidth = 0 ;				
		if ( legend != null && legend.length() > 0 ) {
			_renderer.getGraphics().setFont(MASTERS_PANEL_LEGEND_FONT);
			FontMetrics fm = _renderer.getGraphics().getFontMetrics(); 
			int stringWidth = fm.stringWidth(legend);
			minLegendWidth = stringWidth + 16;										
		}
		
		// 
		// If the main panel width is smaller than the legend width
		// try to make the panel wider
		//
		
		if ( minWidth < minLegendWidth ) {
			minWidth = minLegendWidth;									
		}

		// Stacked vertically, the masters panel is at least as wide as the topology panel. Side by
		// side, it is at least as tall.
		if ( _displayOrientation == 0 ) {
			// Because need to make the minimum Dimension both wide enough to fit the masters and the topology 
			_mastersPanelRectangle = new Rectangle(offset.x, offset.y, Math.max(topologyPanelDimension.width, minWidth) , minHeight); 
		} else if ( _displayOrientation == 1 ) {
			// Because need to make the minimum Dimension both high enough to fit the masters and the topology
			_mastersPanelRectangle = new Rectangle(offset.x, offset.y, minWidth, Math.max(topologyPanelDimension.height, minHeight)); 
		} else {
			throw new IllegalArgumentException("Unknown displayOrientation");
		}
		
		_mastersPanelCenter = new Point((int) (offset.x + _mastersPanelRectangle.getWidth()/2), 
									(int) (offset.y + _mastersPanelRectangle.getHeight()/2));		
	}
	
	private void initMastersPanelNodePosition() {
		int nMasters = _nodesInMastersPanel.size();
		if ( nMasters == 0 ) {
			return;
		}
		
		if ( nMasters == 1 ) {
			RenderNode master = (RenderNode) _nodesInMastersPanel.get(0);
			// The node position is its top-left corner, so half the node size is subtracted to
			// centre it on the point.
			master.x = _mastersPanelCenter.x - _nodeDimension.width/2;
			master.y = _mastersPanelCenter.y - _nodeDimension.height/2;
		} else {		
			RenderNode master;
			double incAng = 2 * Math.PI / nMasters;
			double ang;

			// Start on the left for 2 masters, at the top otherwise
			if ( nMasters == 2 ) {
				ang = -Math.PI;
			} else {
				ang = Math.PI/2;
			}
			
			Iterator it = _nodesInMastersPanel.iterator();
			
			while ( it.hasNext() ) {
				master = (RenderNode) it.next();
				
				master.x = _mastersPanelRadius*Math.cos(ang) + _mastersPanelCenter.x - _nodeDimension.width/2 ;
				
				// Because starting from up the y axis is reversed
				master.y = -(_mastersPanelRadius* Math.sin(ang)) + _mastersPanelCenter.y - _nodeDimension.height/2; 
				ang = ang + incAng;
			}
		}
		
	}
	
	
	/**
	* Calculates where the suffix dn will be displayed in the main panel
	*/
	private void calculateSuffixName(Dimension topologyPanelDimension, Dimension mastersPanelMinDimension) {
	
		// Get the font used to draw the legend and sets the current mapping information
		// based on this font weight adjust the minimum size that should be allocated to the region 
		// that will display the legend
		_renderer.getGraphics().setFont(SUFFIX_NAME_FONT);
		FontMetrics fm = _renderer.getGraphics().getFontMetrics(); 
		int suffixNameHeight = fm.getAscent() + 14; 

		StringBuffer maxSuffixBuffer = new StringBuffer();
		// The suffix width is capped at the width of 80 'A's in SUFFIX_NAME_FONT, plus 16 padding.
		for ( int i = 0 ; i < 80; i++ ) {
			maxSuffixBuffer.append("A");
		}
		int suffixDnMaxWidth = fm.stringWidth(maxSuffixBuffer.toString());		
		int wholeSuffixDnWidth = fm.stringWidth(getIMHCModel().getSuffixDn());
		int suffixDnWidth = Math.min(suffixDnMaxWidth, wholeSuffixDnWidth) + 16;
		
		
		// OK now that we know how big it should be we can advertise it	
		// Do balancing of the panels...
		// Try to use the suffix width as a guide to know how large
		// the topology or masters panels can be		
		if ( _displayOrientation == 0 ) {
			// Make the suffix the same width as the topology or masters panel depending
			// on wich is the biggest					
			_suffixRectangle = new Rectangle(0,0, 
				Math.max(suffixDnWidth, Math.max(topologyPanelDimension.width, mastersPanelMinDimension.width)),
				suffixNameHeight);
		
			// Change size of suffix and mastersPanel corner point if needed
			int maxWidth = _suffixRectangle.width;
				
			// Resize the master panel if needed
			if ( maxWidth > mastersPanelMinDimension.width && _mastersPanelRectangle != null) {
				_mastersPanelRectangle.setSize(maxWidth, (int)_mastersPanelRectangle.getHeight());
			}
			
			// increase the width of the last topology if needed		
			if ( maxWidth > topologyPanelDimension.width ) {
				int diffWidth = maxWidth - topologyPanelDimension.width;			
				topologyPanelDimension.setSize(maxWidth, (int)topologyPanelDimension.getHeight());

				// change this topology WIDTH to this new dimension
				
				increaseWidthOfLastTopology(diffWidth);											
			}
		} else if ( _displayOrientation == 1  ) {		
			_suffixRectangle = new Rectangle(0,0, 
				Math.max(suffixDnWidth, topologyPanelDimension.width + 9 + mastersPanelMinDimension.width),
				suffixNameHeight);
			
			// Side by side, only the dimension passed in grows. _mastersPanelRectangle itself is
			// left unchanged.
			if ( suffixDnWidth > topologyPanelDimension.width + 9 + mastersPanelMinDimension.width ) {				
				// Resize the master panel if needed
				mastersPanelMinDimension.setSize(suffixDnWidth - topologyPanelDimension.width - 9, 
											(int)mastersPanelMinDimension.getHeight());								
			}
		
		} else {
			throw new IllegalArgumentException("Unknown displayOrientation");
		}				
	}

	/**
	* Apply an x and y offset to the suffix name rectangle
	*/
	private void applyOffsetToSuffix(int xOffset, int yOffset) {
		_suffixRectangle.x += xOffset;
		_suffixRectangle.y += yOffset;
	}
	
	
	/**
	* Apply an x and y offset to all the replicas and domain rectangles in the topologies
	* @param xOffset Offset to add on the x axis
	* @param yOffset Offset to add on the y axis
	*/
	private void applyOffsetToSubtopologies(int xOffset, int yOffset) {
		Iterator it = _subTopologies.iterator();
		
		ISubtopology topology;
		while ( it.hasNext() ) {
			topology = (ISubtopology) it.next();
			applyOffsetToSubtopology(topology, xOffset, yOffset);
		}
	}
	
	/**
	* Apply an x and y offset to all the replicas in the masters panel
	* @param xOffset Offset to add on the x axis
	* @param yOffset Offset to add on the y axis
	*/
	private void applyOffsetToMasterPanel(int xOffset, int yOffset) {
		Iterator it = _nodesInMastersPanel.iterator();
		RenderNode master;
		while ( it.hasNext() ) {
			master = (RenderNode) it.next();
			master.x += xOffset;
			master.y += yOffset;
		}
		
		// The masters panel rectangle is replaced rather than moved in place. Anyone holding the
		// old reference from getMastersPanelRectangle will not see the offset.
		_mastersPanelCenter.x += xOffset;
		_mastersPanelCenter.y += yOffset;
		_mastersPanelRectangle = new Rectangle(_mastersPanelRectangle.x + xOffset,
			_mastersPanelRectangle.y + yOffset , 
			_mastersPanelRectangle.width, 
			_mastersPanelRectangle.height);
	}
	
	/**
	* Apply an x and y offset to replicas in the topology
	* @param xOffset Offset to add on the x axis
	* @param yOffset Offset to add on the y axis
	*/
	private void applyOffsetToSubtopology(ISubtopology topology, int xOffset , int yOffset) {			
		Iterator it = topology.getNodes().iterator();
		RenderNode node;
	
		while ( it.hasNext() ) {
			node = (RenderNode) it.next();
			node.x += xOffset;
			node.y += yOffset;
		}
		
		it = topology.getDomainRectangles().iterator();
		DomainRectangle r;
		while ( it.hasNext() ) {
			r = (DomainRectangle) it.next();
			r.rectangle.x += xOffset;
			r.rectangle.y += yOffset;
			if ( r.masterRectangle != null ) {
				r.masterRectangle.x += xOffset;
				r.masterRectangle.y += yOffset;
			}
		}
				
		Rectangle subtopologyRectangle = topology.getSubtopologyRectangle();
		subtopologyRectangle.x += xOffset;
		subtopologyRectangle.y += yOffset;
	}
	
	/**
	 * When there are no topologies this does nothing. Only the last domain rectangle gets wider,
	 * and inner domains stay as they are.
	 */
	private void increaseWidthOfLastTopology(int diffWidth) {
		if (_subTopologies.size() > 0 ) {
			// Topology rectangle
			
			ISubtopology topology = (ISubtopology)_subTopologies.get(_subTopologies.size()-1);
			Rectangle r = topology.getSubtopologyRectangle();
			if ( r != null ) {
				r.width += diffWidth;
			}
			
			ArrayList drs = topology.getDomainRectangles();
			if ( drs.size() > 0 ) {
				DomainRectangle dr = (DomainRectangle) drs.get(drs.size()-1);
				if ( dr != null ) {
					if ( dr.rectangle != null ) {
						dr.rectangle.width += diffWidth;
					}
					if ( dr.masterRectangle != null ) {
						dr.masterRectangle.width += diffWidth;
					}
				}
			}		
		}	
	}
				
}
