/*
 * Builds chart components and renders them as JPEG images for a browser, by one of two routes. The
 * live-data constructor makes an empty table model whose columns depend on the graph type, wraps
 * it in a Swing data source, and hands that source to an SCMMIBDataUtil created with a fetch
 * interval; it then builds a line chart whose header and axis titles come from that utility. The
 * report constructor first regroups report rows into one value/time series per data type with
 * convertPRMDataToChartData. That call also fills columnLabels, which the constructor reads next,
 * and the constructor then builds either a stacking area chart or an error chart. Both routes
 * leave their result in component, which encode snapshots off-screen and writes as JPEG, while
 * resetHeader and cleanUp work through the shared dataUtil.
 */
package com.sun.web.admin.scm.ContainerGraph;

import com.meltatra.jato.Log;
import com.klg.jclass.chart.ChartDataView;
import com.klg.jclass.chart.JCAxisTitle;
import com.klg.jclass.chart.JCChart;
import com.klg.jclass.chart.JCLineStyle;
import com.klg.jclass.util.swing.encode.JCEncodeComponent;
import com.sun.symon.base.client.SMRawDataRequest;
import com.sun.symon.base.client.scm.report.SCMReportResult;
import com.sun.web.admin.scm.common.SCMHandle;
import com.sun.web.admin.scm.common.SCMUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Date;
import java.util.Objects;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.DefaultTableModel;

public class SCMGraphFactory
{
  SCMHandle			scmHandle = null;
  String			graphType = null;
  String            containerID = null, projectID = null, resourcePool = null;
  String			host = null, port = null;
  /**
   * Passed to SCMMIBDataUtil as its fetch interval argument.
   */
  int				DATA_FETCH_INTERVAL = 30000;
  /**
   * Filled on the first getSeriesColors call and reused on later calls.
   */
  Color[][]			seriesColors = null;
  /**
   * The chart that encode renders and resetHeader updates; it stays null when a constructor
   * returns early or catches an exception before assigning it.
   */
  JComponent		component = null;
  /**
   * Assigned only by the live-data constructor.
   */
  SCMMIBDataUtil    dataUtil = null;
  /**
   * Y axis title built by createChart; graph types other than CPU, CPU_OTHER and MEMORY leave it
   * at its current value.
   */
  String			yAxisText = "";
  /**
   * Distinct data type labels in first-seen order, rebuilt by each convertPRMDataToChartData call.
   */
  Vector			columnLabels = null;
 
 
  // creates a chart to be displayed on the browser and initiates data collection
  public SCMGraphFactory(SMRawDataRequest request, SCMHandle handle, String graphType,
    String containerID, String projectID, String resourcePool, String host, String port)
  {
    this.graphType = graphType;
    this.containerID = containerID;
    this.projectID = projectID;
    this.resourcePool = resourcePool;
    this.host = host;
    this.port = port;
	this.scmHandle = handle;
	// getColumnNames and getDataSourceLabel read scmHandle, graphType and the selection fields, so
	// they must run after the assignments above; an unknown graph type yields an empty column
	// vector.
	Vector columnNames = getColumnNames(graphType);
    // The model starts with no rows and one column per series name, for example three for CPU and
    // one for CPU_OTHER.
    DefaultTableModel model = new DefaultTableModel(new Vector(), columnNames);
	String dataSourceLabel = this.getDataSourceLabel();

    try
    {
		// Creates a swing datasource which allows addition of data during run time
      SCMSwingDataSource dataSource = new SCMSwingDataSource(model, null, dataSourceLabel);

      // Creates the utility instance which will collect data and set it into the
      // JCChart's datasource
      dataUtil = new SCMMIBDataUtil(request, dataSource, graphType, projectID, 
		resourcePool, host, port, DATA_FETCH_INTERVAL, null);
		
	  // don't bother to set graph if there are no other cpu pools
	  if ( graphType.equals("CPU_OTHER") )
	  {
	  	// When the other-pools total is the string "0", the constructor returns before
	  	// createChart, so component stays null and encode writes nothing, but dataUtil is already
	  	// assigned and cleanUp can still reach it.
	  	if (this.dataUtil.getTotalCPUOtherResourcePools().equals("0") ) return;
	  }
	
      // Creates a component to be displayed on the browser
      component = createChart(dataSource, this.getHeader(graphType, dataUtil), graphType, dataUtil);
    }
    catch (Exception e)
    {
      // Exceptions are logged and swallowed, so the factory is still built and component may be
      // null.
      Log.log(SCMUtil.stackTrace2String(e));
    }
  }
  
   // creates a chart to be displayed on the browser from a PRM report result
  public SCMGraphFactory(SCMReportResult prmReportResult, 
			SCMHandle handle, String header)
  {
	  	this.scmHandle = handle;
		Vector prmDataVector = this.convertPRMDataToChartData(prmReportResult);
		
		SCMGraphDataModel dataModel = new SCMGraphDataModel(prmDataVector);
		// The property name, read with a null argument, serves as the model label and as the base
		// of the Y axis title.
		String unitLabel = prmReportResult.getProperty().getPropertyName(null);
		String units = prmReportResult.getProperty().getUnit();
		dataModel.setColumnLabels(this.columnLabels);
		dataModel.setModelLabel(unitLabel);
		
		try
		{
			SCMSwingPRMDataSource dataSource = new SCMSwingPRMDataSource(dataModel);
			
			JCChart graph = null;
			String dataStr = "";
			try
			{
				// The CSV text only decides which chart to build; an exception leaves dataStr as
				// "", which selects the error chart.
				dataStr = prmReportResult.toCSV(",", ",");
				dataStr = dataStr.trim();
			}
			catch (Exception e) {}
			
			// A report whose CSV trims to an empty string gets the 900x300 error chart in place of
			// a data chart.
			if ( (dataStr == null) || dataStr.equals("") )	
			{			
				graph = createErrorChart(handle);
			}
			else graph = createStackingAreaChart(dataSource, unitLabel,
				units, header);
			  
			this.component = graph;
		}
		catch (Exception e)
		{
			Log.log(SCMUtil.stackTrace2String(e));
		}
		
		
  }
  
  // this groups the PRM report data into one data series
  // per data type
  public Vector convertPRMDataToChartData(SCMReportResult prmReportResult)
  {
  		// Each row is a Vector of (data type label, value string, time).
  		Vector prmDataVector = prmReportResult.getReportData();
  		this.columnLabels = new Vector();
  		
  		// First pass: record each distinct label once, so a label's position in columnLabels
  		// becomes its series index.
  		for (int i = 0; i < prmDataVector.size(); i++)
		{
			Vector currentVector = (Vector) prmDataVector.elementAt(i);
			String dataType = (String) currentVector.elementAt(0);
			
			if (!columnLabels.contains(dataType)) columnLabels.add(dataType);
		}
		
		int numberSeries = columnLabels.size();
		
		// Each data series consists of data and timestamps
		// initialize the vector to contain the data series
		Vector dataSeries = new Vector();
		// Each series is a two-element Vector, with its values at index 0 and its times at index
		// 1, in the same order as columnLabels.
		for (int i = 0; i < numberSeries; i++)
		{
			Vector dataSeriesElement = new Vector();
			dataSeriesElement.add(new Vector());
			dataSeriesElement.add(new Vector());
			dataSeries.add(dataSeriesElement);
		}
		
		// this takes the return vectors which look like:
		//   (dataString, dataValue, time)
		// and arranges them into
		// "((dataValues) , (timeValues))" which are also "dataSeries"
		for (int i = 0; i < prmDataVector.size(); i++)
		{
			Vector currentVector = (Vector) prmDataVector.elementAt(i);
			String dataString = (String) currentVector.elementAt(0);
			// The value string is parsed as a long and widened to a double; a non-integer string
			// such as "1.5" throws NumberFormatException.
			Long dataValue = new Long((String)currentVector.elementAt(1));
			// turn the dataValue into a double for the chart
			Double dataDouble = new Double(dataValue.doubleValue());
			
			// indexOf always finds the label because the first pass added every label. For
			// example, rows (A,5,t1), (B,7,t2), (A,3,t3) give labels [A,B] and series
			// [[5.0,3.0],[t1,t3]] and [[7.0],[t2]].
			int seriesIndex = this.columnLabels.indexOf(dataString);
			Vector dataSeriesElement = (Vector)dataSeries.elementAt(seriesIndex);
			Vector values = (Vector)dataSeriesElement.elementAt(0);
			values.add(dataDouble);
			Vector times = (Vector)dataSeriesElement.elementAt(1);
			times.add(currentVector.elementAt(2));
		}
		
		return dataSeries;
  }

  // encodes the component into a jpeg image
  public void encode(OutputStream stream)
  {
    try
    {
      // With no component, nothing is written to the stream.
      if (component == null) return;
     
      // The image takes the component's preferred size, for example 650x300 for a live chart or
      // 650x400 for a report chart.
      Dimension preferredSize = component.getPreferredSize();     
      Image image = snapshot(component, preferredSize);
      JCEncodeComponent.encode(JCEncodeComponent.JPEG, image, stream);
    }
    catch (Exception e)
    {
      Log.log(SCMUtil.stackTrace2String(e));
    }
  }


  public Image snapshot(JComponent shot, Dimension size)
  {
	BufferedImage bufferedImage = null;
	Image image = null;
    
	try
    {
      // Creates an buffered image to be sent as a jpeg
      bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
      image = (Image) bufferedImage;
    }
    catch (Exception e)
    {
	  Log.log(SCMUtil.stackTrace2String(e));
      // Fallback path: Component.createImage returns null for a panel that is not displayable, in
      // which case the paint step below is skipped and null is returned.
      JPanel panel = new JPanel();
      image = panel.createImage(size.width, size.height);
    }
        
    // The image is handed to the container, and the painting below goes through the container's
    // own graphics.
    SCMDummyContainer dummyContainer = new SCMDummyContainer((BufferedImage) image);
    dummyContainer.setBackground(Color.black);
    dummyContainer.setPreferredSize(size);
    
    GridBagLayout gridBagLayout = new GridBagLayout();
    GridBagConstraints layoutConstraints = new GridBagConstraints();
    dummyContainer.setLayout(gridBagLayout);
	// One grid cell with BOTH fill and weights of 1.0 makes the component take the container's
	// whole area.
	layoutConstraints.fill = GridBagConstraints.BOTH;
    layoutConstraints.insets = new Insets(0,0,0,0);
    layoutConstraints.weightx = 1.0;
    layoutConstraints.weighty = 1.0;
    layoutConstraints.gridx = 0;
    layoutConstraints.gridy = 0;
    dummyContainer.add(shot, layoutConstraints);
    // addNotify makes the component displayable, so it can be laid out and painted without being
    // shown on screen.
    shot.addNotify();

    
    // pack sizes the container to its preferred size, which was set to the snapshot size, and lays
    // out the component inside it.
    dummyContainer.pack();
    
    if (image != null)
    {
      Graphics graphics = dummyContainer.getGraphics();     	
      // The clip covers the full container, so the whole chart is painted.
      graphics.setClip(0, 0, dummyContainer.getSize().width, 
        dummyContainer.getSize().height);		
      dummyContainer.paint(graphics);
	}
	
	return image;

  }
  
  // creates a JCChart
  public JCChart createChart(SCMSwingDataSource dataSource, String header, String graphType,
    SCMMIBDataUtil dataUtil)
  {
	// Create a Chart and assign the datasource to it
	JCChart chart = new JCChart();
	// All chart settings below go to the first data view, which is the one the data source feeds.
	ChartDataView dataview = chart.getDataView(0);

	// Chart Properties
	dataview.setChartType(0);
	dataview.setDataSource(dataSource);
	dataview.setAutoLabel(true);
	dataview.getChartStyle(0).setLineColor(new Color(0, 0, 255));
	dataview.getChartStyle(0).setSymbolColor(new Color(0, 0, 255));
	dataview.getChartStyle(0).setSymbolShape(2);

	// A null header leaves the header label's text unchanged.
	if ( header != null)
	{ 
		((JLabel)chart.getHeader()).setText(header);
		((JLabel)chart.getHeader()).setVisible(true);
	}
	Font labelFont = Font.decode("Arial-BOLD-12");
	((JLabel) chart.getHeader()).setFont(labelFont);
	chart.setLayoutHints((JLabel) chart.getHeader(), new Rectangle(73, 0, 
		Integer.MAX_VALUE, Integer.MAX_VALUE));

	// CPU and CPU_OTHER share one localized label; each title ends with the units in parentheses,
	// as in label + " ( " + units + " )".
	if ( graphType.equals("CPU") )
	{	
	  yAxisText = scmHandle.getI18nMsg("graph.cpu.yaxislabel");
	  yAxisText = yAxisText + " ( " + dataUtil.getCPUUnits() + " )"; 
	}
	else if ( graphType.equals("CPU_OTHER") )
	{	
	  yAxisText = scmHandle.getI18nMsg("graph.cpu.yaxislabel");
	  yAxisText = yAxisText + " ( " + dataUtil.getCPUUnits() + " )"; 
	}
	else if ( graphType.equals("MEMORY") )
	{
	  yAxisText = scmHandle.getI18nMsg("graph.mem.yaxislabel"); 
	  yAxisText = yAxisText + " ( " + dataUtil.getMemoryUnits() + " )";
	}
	Font scaleFont = new Font("test", Font.PLAIN, 10);
    chart.getChartArea().getXAxis(0).setTimeFormat("h:mma");
    chart.getChartArea().getXAxis(0).setAnnotationMethod(2);
    // X values are read as times from the Date(0) base and shown in the h:mma format.
    chart.getChartArea().getXAxis(0).setTimeBase(new Date(0));
	chart.getChartArea().getXAxis(0).setTimeUnit(1000);
    chart.getChartArea().getXAxis(0).setFont(scaleFont);
    chart.getChartArea().getXAxis(0).setGridVisible(true);
    chart.getChartArea().getXAxis(0).setGridSpacingIsDefault(true);
	dataview.getXAxis().setAnnotationRotation(0);
	// One light gray line style is shared by the X and Y grids.
	JCLineStyle aLineStyle = new JCLineStyle(1, Color.lightGray, 3);
	chart.getChartArea().getXAxis(0).getGridStyle().setLineStyle(aLineStyle);
	chart.getChartArea().getXAxis(0).setPlacement(1);
    chart.getChartArea().getYAxis(0).setFont(scaleFont);
    chart.getChartArea().getYAxis(0).setGridVisible(true);
    chart.getChartArea().getYAxis(0).setGridSpacingIsDefault(true);
    chart.getChartArea().getYAxis(0).getGridStyle().setLineStyle(aLineStyle);
	JCAxisTitle yAxisTitle = new JCAxisTitle(yAxisText);
	Font textFont = new Font("Label_Font", Font.BOLD, 11);
	yAxisTitle.setFont(textFont);
	yAxisTitle.setForeground(new Color(102, 102, 102));
	dataview.getYAxis().setTitle(yAxisTitle);
	dataview.getYAxis().getTitle().setPlacement(2);
	dataview.getYAxis().getTitle().setRotation(3);
	chart.getChartArea().getYAxis(0).setPlacement(1);
	JCAxisTitle xAxisTitle = new JCAxisTitle(scmHandle.getI18nMsg("graph.perf.xaxislabel"));
	xAxisTitle.setFont(textFont);
	xAxisTitle.setForeground(new Color(102, 102, 102));
	dataview.getXAxis().setTitle(xAxisTitle);
	

	// Set the preferred Size of the Chart
	chart.setPreferredSize( new Dimension( 650, 300 ) );
	chart.setSize( chart.getPreferredSize() );
	chart.setBackground(Color.white);
	chart.setOpaque(true);
	
	chart.getChartArea().getPlotArea().setBackground(Color.white);
	chart.getChartArea().setOpaque(true);
	
	Font legendFont = new Font("Text_Font", Font.PLAIN, 11);
	
	chart.getLegend().setFont(legendFont);
	chart.getLegend().setVisible(true);
	chart.getLegend().setBackground(Color.white);
	chart.getLegend().setOpaque(true);
	chart.getLegend().setForeground(Color.black);
	chart.getLegend().setAnchor(1);
	
	return chart;
	}
	
  // creates a JCChart which displays an error message
  // because no data is available
  public JCChart createErrorChart(SCMHandle scmHandle)
  {
    // Only the header carries content: it shows the localized error message, while the data view
    // and chart area are hidden.
    JCChart graph = new JCChart();
 	graph.setPreferredSize( new Dimension( 900, 300 ) );
	graph.setSize( graph.getPreferredSize() );
	graph.setBackground(Color.white);
	graph.setOpaque(true);
	graph.setVisible(true);
	((JLabel)graph.getHeader()).setVisible(true);
	Font headerFont = Font.decode("Arial-BOLD-11");
	((JLabel) graph.getHeader()).setFont(headerFont);
	((JLabel) graph.getHeader()).setBackground(Color.WHITE);
	((JLabel) graph.getHeader()).setForeground((Color.BLUE).darker().darker());
	((JLabel)graph.getHeader()).setText((scmHandle.getI18nMsg("graph.cpu.error")));
	graph.getDataView(0).setVisible(false);
	graph.getChartArea().setVisible(false);
    return graph;
  }


// creates a JCChart with table data
  public JCChart createStackingAreaChart(SCMSwingPRMDataSource dataSource, String unitLabel,
    String units, String header)
  {
	// Create a Chart and assign the datasource to it
	JCChart chart = new JCChart();
	// The chart stays hidden while it is configured and is made visible at the end of this method.
	chart.setVisible(false);
	ChartDataView dataview = chart.getDataView(0);

	// Chart Properties
	dataview.setChartType(0);
	dataview.setDataSource(dataSource);
	dataview.setAutoLabel(true);
	dataview.getChartStyle(0).setLineColor(new Color(0, 0, 255));
	dataview.getChartStyle(0).setSymbolColor(new Color(0, 0, 255));
	dataview.getChartStyle(0).setSymbolShape(2);
	
	((JLabel)chart.getHeader()).setText(header);
	((JLabel)chart.getHeader()).setVisible(true);
	Font labelFont = Font.decode("Arial-BOLD-15");
	((JLabel) chart.getHeader()).setFont(labelFont);
	// The header keeps the height its font gives it but gets a fixed width of 500 and centered
	// text.
	int headerHeight = (int)((JLabel)chart.getHeader()).getPreferredSize().getHeight();
	((JLabel)chart.getHeader()).setPreferredSize(new Dimension(500, headerHeight));
	((JLabel)chart.getHeader()).setHorizontalAlignment(JLabel.CENTER);
	chart.setLayoutHints((JLabel) chart.getHeader(), new Rectangle(73, 0, 
		Integer.MAX_VALUE, Integer.MAX_VALUE));

	// Units are appended only when they are non-empty and not already in the label, so "CPU Usage"
	// with "%" becomes "CPU Usage (%)", while "Memory (MB)" with "MB" stays unchanged.
	String axisText = unitLabel;
	if ( (units != null) && (!units.equals("")) )
	{	
		if (unitLabel.indexOf(units) == -1) axisText = unitLabel  + " (" + units + ")"; 
	}
	
	Font scaleFont = new Font("test", Font.PLAIN, 10);
    // Report charts show the month and day because the report times span more than one day; unlike
    // createChart, no time unit is set here.
    chart.getChartArea().getXAxis(0).setTimeFormat("MMM d h:mma");
    chart.getChartArea().getXAxis(0).setAnnotationMethod(2);
    chart.getChartArea().getXAxis(0).setTimeBase(new Date(0));
    chart.getChartArea().getXAxis(0).setFont(scaleFont);
    chart.getChartArea().getXAxis(0).setGridVisible(true);
    chart.getChartArea().getXAxis(0).setGridSpacingIsDefault(true);
	JCLineStyle aLineStyle = new JCLineStyle(1, Color.lightGray, 3);
	chart.getChartArea().getXAxis(0).getGridStyle().setLineStyle(aLineStyle);
    chart.getChartArea().getYAxis(0).setFont(scaleFont);
    chart.getChartArea().getYAxis(0).setGridVisible(true);
    chart.getChartArea().getYAxis(0).setGridSpacingIsDefault(true);
    chart.getChartArea().getYAxis(0).getGridStyle().setLineStyle(aLineStyle);
	JCAxisTitle yAxisTitle = new JCAxisTitle(axisText);
	Font textFont = new Font("Label_Font", Font.BOLD, 11);
	yAxisTitle.setFont(textFont);
	yAxisTitle.setForeground(new Color(102, 102, 102));
	dataview.getYAxis().setTitle(yAxisTitle);
	dataview.getYAxis().getTitle().setPlacement(2);
	dataview.getYAxis().getTitle().setRotation(3);
	
	JCAxisTitle xAxisTitle = new JCAxisTitle(
		SCMHandle.getI18nMsg("graph.perf.xaxislabel"));
	xAxisTitle.setFont(textFont);
	xAxisTitle.setForeground(new Color(102, 102, 102));
	dataview.getXAxis().setTitle(xAxisTitle);
	dataview.getXAxis().setAnnotationRotation(0);

	// Set the preferred Size of the Chart	
	chart.setPreferredSize( new Dimension( 650, 400 ) );
	chart.setSize( chart.getPreferredSize() );
	chart.setBackground(Color.white);
	chart.setOpaque(true);
	
	chart.getChartArea().getPlotArea().setBackground(Color.white);
	chart.getChartArea().setOpaque(true);
	
	Font legendFont = new Font("Text_Font", Font.PLAIN, 11);
	
	chart.getLegend().setFont(legendFont);
	// The legend is styled and placed at the 75,335 hint, but it is left hidden.
	chart.getLegend().setVisible(false);
	chart.getLegend().setBackground(Color.white);
	chart.getLegend().setOpaque(true);
	chart.getLegend().setForeground(Color.black);
	chart.getLegend().setBorder(BorderFactory.createLineBorder(
		new Color(153, 153, 153)));
	chart.setLayoutHints(chart.getLegend(), new Rectangle(75, 335, 
		Integer.MAX_VALUE, Integer.MAX_VALUE));
	chart.setVisible(true);
	
	
	return chart;
	}

  
  /**
   * Returns per-series colors for the graph type, or null for any other type.
   */
  public Color[] getSeriesColors(String graphType)
  {
    if (seriesColors == null)
    {
	  // The rows hold 3, 1 and 3 colors, matching the series counts that getColumnNames gives for
	  // CPU, CPU_OTHER and MEMORY.
	  seriesColors = new Color[3][1];
      seriesColors[0] = new Color[3];
	  seriesColors[0][0] = Color.white;
      seriesColors[0][1] = Color.gray;
      seriesColors[0][2] = new Color(0, 0, 132);
	  seriesColors[1] = new Color[] { Color.lightGray };
	  seriesColors[2] = new Color[3];
	  seriesColors[2][0] = Color.white;
	  seriesColors[2][1] = new Color(0, 0, 132);
	  seriesColors[2][2] = Color.gray; 
    }
 
	if ( graphType.equals("CPU") )
	{
	  return seriesColors[0];
	}
	else if ( graphType.equals("CPU_OTHER") )
	{
	  return seriesColors[1];
	}
	else if ( graphType.equals("MEMORY") )
	{
	  return seriesColors[2];
	}
	
	return null;
  }
  
  /**
   * Returns per-series fill pattern codes for the graph type, or null for any other type.
   */
  public int[] getFillPattern(String graphType)
  {
	// Rebuilt on every call; the row lengths 3, 1 and 3 match the series counts of the three graph
	// types.
	int[][] fillPattern = new int[3][1];
 	fillPattern[0] = new int[] { 1, 1, 3 };
	fillPattern[1] = new int[] { 1 };
	fillPattern[2] = new int[] { 1, 3, 1 };
	  
	if ( graphType.equals("CPU") )
	{
	  return fillPattern[0];
	}
	else if ( graphType.equals("CPU_OTHER") )
	{
	  return fillPattern[1];
	}
	else if ( graphType.equals("MEMORY") )
	{
	  return fillPattern[2];
	}
	
	return null;
  }
  
  /**
   * The order of names sets the series order in the table model, and getHeader reuses the same
   * message keys.
   */
  public Vector getColumnNames(String graphType)
  {
	Vector columnNames = new Vector();

	// These represent the Dataseries for the graphs
	if ( graphType.equals("CPU") )
	{
		columnNames.add(scmHandle.getI18nMsg("graph.cpu.max"));
		columnNames.add(scmHandle.getI18nMsg("graph.cpu.usage"));
		columnNames.add(scmHandle.getI18nMsg("graph.cpu.reserved"));
	}
	else if ( graphType.equals("CPU_OTHER") )
	{
		columnNames.add(scmHandle.getI18nMsg("graph.cpu.other"));
	}
	else if ( graphType.equals("MEMORY") )
	{
		columnNames.add(scmHandle.getI18nMsg("graph.mem.system"));
		columnNames.add(scmHandle.getI18nMsg("graph.mem.usage"));
		columnNames.add(scmHandle.getI18nMsg("graph.mem.cap"));
	}
	
	return columnNames;
  }
  
  public String getContainerID() { return this.containerID; }
  
  public String getProjectID() { return this.projectID; }
  
  // true when this factory collects data for the given container selection
  public boolean isFor(String containerID, String projectID, String resourcePool, String host, String port)
  {
    // Objects.equals counts two nulls as equal; graphType is not compared, so CPU and MEMORY
    // factories for the same selection both match.
    return Objects.equals(this.containerID, containerID) && Objects.equals(this.projectID, projectID)
      && Objects.equals(this.resourcePool, resourcePool) && Objects.equals(this.host, host)
      && Objects.equals(this.port, port);
  }
  
  /**
   * Builds the data source label: for example CPU with resourcePool "pool1" gives the localized
   * resource pool text followed by ": pool1", and any other graph type falls back to host.
   */
  public String getDataSourceLabel() 
  { 
		if ( this.graphType.equals("CPU") )
		{
			StringBuffer label = new StringBuffer();
			label = label.append(scmHandle.getI18nMsg("graph.resourcepool")).append(": ");
			label = label.append(this.resourcePool);
	  		return label.toString();
		}
		else if ( this.graphType.equals("CPU_OTHER") )
		{
			String label = scmHandle.getI18nMsg("graph.otherresourcepools");
			return label;
		}
		else if ( this.graphType.equals("MEMORY") )
		{
			StringBuffer label = new StringBuffer();
			label = label.append(scmHandle.getI18nMsg("graph.containerid")).append(": ");
			label = label.append(this.containerID);
			return label.toString();
		}
		return this.host;
  }
  
  /**
   * Builds HTML header text so the JLabel renders it as markup; values are appended exactly as
   * dataUtil returns them, and an unknown graph type yields null.
   */
  public String getHeader(String graphType, SCMMIBDataUtil dataUtil)
  {
	StringBuffer header = new StringBuffer();
	
	if ( graphType.equals("CPU") )
	{
		header.append("<html><font color=black>");
		header.append(scmHandle.getI18nMsg("graph.cpu.max")).append(": ");
		// For CPU the result reads like "<max>: 4 (units), <usage>: 1 (units), <reserved>: 2
		// (units)" using the localized names.
		header.append(dataUtil.getPoolSize()).append(" (");
		header.append(dataUtil.getCPUUnits()).append(")");
		header.append(", ");
		header.append(scmHandle.getI18nMsg("graph.cpu.usage")).append(": ");
		header.append(dataUtil.getCPUUsage()).append(" (");
		header.append(dataUtil.getCPUUnits()).append(")");
		header.append(", ");
		header.append(scmHandle.getI18nMsg("graph.cpu.reserved")).append(": ");
		header.append(dataUtil.getCPUReserved()).append(" (");
		header.append(dataUtil.getCPUUnits()).append(")");
		header.append("</html>");
		return header.toString();
	}
	else if ( graphType.equals("CPU_OTHER") )
	{	
		header.append("<html><font color=black>");
		header.append(scmHandle.getI18nMsg("graph.cpu.other")).append(": ");
		header.append(dataUtil.getTotalCPUOtherResourcePools());
		header.append("</html>");
		return header.toString();
	}
	else if ( graphType.equals("MEMORY") )
	{
		header.append("<html><font color=black>");
		header.append(scmHandle.getI18nMsg("graph.mem.system")).append(": ");
		header.append(dataUtil.getSystemMemory()).append(" (");
		header.append(dataUtil.getMemoryUnits()).append(")");
		header.append(", ");
		header.append(scmHandle.getI18nMsg("graph.mem.usage")).append(": ");
		header.append(dataUtil.getMemoryUsage()).append(" (");
		header.append(dataUtil.getMemoryUnits()).append(")");
		header.append(", ");
		header.append(scmHandle.getI18nMsg("graph.mem.cap")).append(": ");
		header.append(dataUtil.getMemoryCap()).append(" (");
		header.append(dataUtil.getMemoryUnits()).append(")");
		header.append("</html>");
		return header.toString();
	}
	return null;
  }
  
  /**
   * Rebuilds the header from dataUtil's current values, so repeated calls show the latest
   * collected figures.
   */
  public void resetHeader()
  {
	String header = this.getHeader(this.graphType, this.dataUtil);

	// component is only ever assigned a JCChart, so the cast holds whenever it is non-null.
	if ( this.component != null )
		((JLabel) ((JCChart) this.component).getHeader()).setText(header);
  }
    
  /**
   * Stops data collection through dataUtil, which only the live-data constructor assigns.
   */
  public void cleanUp()
  {
	// stops the data collection
    dataUtil.stopCollection();
  }
}
