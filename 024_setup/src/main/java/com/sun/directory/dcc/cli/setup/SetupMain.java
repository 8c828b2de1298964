package com.sun.directory.dcc.cli.setup;

import com.sun.directory.clip.CliBuildInfo;
import com.sun.directory.clip.ClipSubcommand;
import com.sun.directory.clip.FriendlyParser;
import com.sun.directory.clip.util.TablePrinter;
import com.sun.directory.common.CommonBuildInfo;
import com.sun.directory.dcc.DccBuildInfo;
import com.sun.directory.slapy.SlapyBuildInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

public class SetupMain extends FriendlyParser {
	public static void main(String[] args) {
		SetupMain m = new SetupMain();
		// The process exit status is whatever execute returns for these arguments.
		System.exit(m.execute(args));
	}

	public SetupMain() {
		super(new ClipSubcommand[] {
				new CmdInitialize(),
				new CmdDismantle(),
				new CmdStatus(),
				new CmdCacaoReg(),
				new CmdCacaoUnreg(),
				new CmdCacaoPlumb(),
				new CmdAdsCreate(),
				new CmdAdsDelete(),
				new CmdMfwkReg(),
				new CmdMfwkUnreg(),
				new CmdMfwkStatus(),
                new CmdMfwkGenXmlDesc(),
                new CmdWarCreate(),
                new CmdWarDelete(),
                new CmdPatchComplete(),
                new CmdPatchPrepare(),
		});

		// add allowed options
		registerBooleanOption("--verbose", false);
		registerBooleanOption("--help", false);
		registerBooleanOption("--version", false);
		registerBooleanOption("--no-inter", false);
		// Each short alias maps onto one of the long option names registered just above.
		registerAliasOption("-v", "--verbose");
		registerAliasOption("-?", "--help");
		registerAliasOption("-V", "--version");
		registerAliasOption("-i", "--no-inter");
	}

	protected String getHelpDescription() {
		return("Manage DSCC initialization and registration");
	}

	/**
	 * Returns null for any option name not matched below.
	 */
	protected String getOptionHelpDescription(String optionName) {
		String result;

		if (optionName.equals("--help")) {
			result = "Displays this message | subcommand help message";
		} else if (optionName.equals("--version")) {
			result = "Displays " + getCommandName() + " version";
		} else if (optionName.equals("--verbose")) {
			result = "Displays extra messages";
		} else if (optionName.equals("--no-inter")) {
			result = "Does not ask for confirmation";
        } else {
            result = null;
        }// endif

		return (result);
	}

	protected void displayVersion() {
		// initialize the buildinfo classes
		DCCSetupCliBuildInfo.get();
		CliBuildInfo.get();
		SlapyBuildInfo.get();
		DccBuildInfo.get();
		CommonBuildInfo.get();

		// Each lookup returns null when its jar file does not exist on disk, and that component
		// then gets no row in the output.
		String dccAppBuildInfo[] = getBuildInfoFromJar("com.sun.web.admin.directory.dcc.DccAppBuildInfo",
                                                       CmdConsoleAction.getAppJarPath(),
                                                       "dccapp");
		String nquickClientBuildInfo[] = getBuildInfoFromJar("com.sun.directory.nquickclient.NquickClientBuildInfo",
		                                                     CmdConsoleAction.getNquickClientJarPath(),
		                                                     "nquickclient");
		String nquickApiBuildInfo[] = getBuildInfoFromJar("com.sun.directory.nquick.NquickApiBuildInfo",
                                                          CmdCacaoAction.getNquickApiJarPath(),
                                                          "nquickapi");
		String nquickBuildInfo[] = getBuildInfoFromJar("com.sun.directory.nquick.NquickBuildInfo",
                                                          CmdCacaoAction.getNquickModuleJarPath(),
                                                          "nquickmodule");

		// The five linked-in components always take a row, and each optional jar found adds one.
		// For example, if only the dccapp and nquickclient jars exist, buildCount is 7 and rows 0
		// to 6 are filled.
		int buildCount = 5;
		if (dccAppBuildInfo != null) {
			buildCount ++;
		}// endif

		if (nquickClientBuildInfo != null) {
			buildCount ++;
		}// endif

		if (nquickBuildInfo != null) {
			buildCount ++;
		}// endif

		if (nquickApiBuildInfo != null) {
			buildCount ++;
		}// endif

		String buildDates[] = new String[buildCount];
		String buildIdfs[] = new String[buildCount];
		String buildNames[] = new String[buildCount];
		String buildCopyrights[] = new String[buildCount];

		// Every array is filled in the same row order, so index i describes one component across
		// all four arrays.
		int i = 0;
		buildDates[i] = DCCSetupCliBuildInfo.get().build_date;		
		buildIdfs[i] = DCCSetupCliBuildInfo.get().build_identifier;
		buildNames[i] = DCCSetupCliBuildInfo.get().build_name;
		buildCopyrights[i] = DCCSetupCliBuildInfo.get().build_copyright;
		i++;
		
		buildDates[i] = com.sun.directory.clip.CliBuildInfo.get().build_date;		
		buildIdfs[i] = com.sun.directory.clip.CliBuildInfo.get().build_identifier;
		buildNames[i] = com.sun.directory.clip.CliBuildInfo.get().build_name;
		buildCopyrights[i] = com.sun.directory.clip.CliBuildInfo.get().build_copyright;
		i++;

		buildDates[i] = com.sun.directory.slapy.SlapyBuildInfo.get().build_date;		
		buildIdfs[i] = com.sun.directory.slapy.SlapyBuildInfo.get().build_identifier;
		buildNames[i] = com.sun.directory.slapy.SlapyBuildInfo.get().build_name;
		buildCopyrights[i] = com.sun.directory.slapy.SlapyBuildInfo.get().build_copyright;
		i++;

		buildDates[i] = com.sun.directory.dcc.DccBuildInfo.get().build_date;		
		buildIdfs[i] = com.sun.directory.dcc.DccBuildInfo.get().build_identifier;
		buildNames[i] = com.sun.directory.dcc.DccBuildInfo.get().build_name;
		buildCopyrights[i] = com.sun.directory.dcc.DccBuildInfo.get().build_copyright;
		i++;

		buildDates[i] = com.sun.directory.common.CommonBuildInfo.get().build_date;		
		buildIdfs[i] = com.sun.directory.common.CommonBuildInfo.get().build_identifier;
		buildNames[i] = com.sun.directory.common.CommonBuildInfo.get().build_name;
		buildCopyrights[i] = com.sun.directory.common.CommonBuildInfo.get().build_copyright;

		// i is not advanced after the CommonBuildInfo row, so it still points at row 4. Each
		// optional block therefore increments before writing, and the last filled row is
		// buildCount - 1.
		if (dccAppBuildInfo != null) {
			i ++;
			buildDates[i] = dccAppBuildInfo[0];
			buildIdfs[i] = dccAppBuildInfo[1];
			buildNames[i] = dccAppBuildInfo[2];
			buildCopyrights[i] = dccAppBuildInfo[3];
		}// endif

		if (nquickClientBuildInfo != null) {
			i ++;
			buildDates[i] = nquickClientBuildInfo[0];
			buildIdfs[i] = nquickClientBuildInfo[1];
			buildNames[i] = nquickClientBuildInfo[2];
			buildCopyrights[i] = nquickClientBuildInfo[3];
		}// endif

		if (nquickBuildInfo != null) {
			i ++;
			buildDates[i] = nquickBuildInfo[0];
			buildIdfs[i] = nquickBuildInfo[1];
			buildNames[i] = nquickBuildInfo[2];
			buildCopyrights[i] = nquickBuildInfo[3];
		}

		if (nquickApiBuildInfo != null) {
			i ++;
			buildDates[i] = nquickApiBuildInfo[0];
			buildIdfs[i] = nquickApiBuildInfo[1];
			buildNames[i] = nquickApiBuildInfo[2];
			buildCopyrights[i] = nquickApiBuildInfo[3];
		}

		// The build dates are passed in the buildNums position, so printVersionInfo compares and
		// prints dates under that name.
		printVersionInfo(getCommandName(), 
						 buildDates, 
						 buildNames, 
						 buildCopyrights, 
						 buildIdfs);
	}// end displayVersion

	/**
	 * All arrays must have the same length and at least one entry, because index 0 is read
	 * unconditionally.
	 */
	protected void printVersionInfo(String cliName, 
									String buildNums[], 
									String buildNames[], 
									String buildCopyrights[],
									String buildIdfs[]) {
		// heading
		System.out.println("[" + cliName + "]");

		// Select most recent build date/number
		boolean oneVersion = true;
		String lastbuildDate = buildNums[0];
		String copyright = "";
		if (buildCopyrights != null) {
			copyright = buildCopyrights[0];
			for (int pos = 1; pos < buildNums.length; pos++) {
				if (lastbuildDate.compareTo(buildNums[pos]) < 0) {
					lastbuildDate = buildNums[pos];
					copyright = buildCopyrights[pos];
					oneVersion = false;
				}// endif
			}// endfor
		}// endif

		TablePrinter tp = new TablePrinter();
		// if all build numbers are the same, use the cli's version info
		if (oneVersion) {
			// The single-line form reports the command name with row 0, the setup tool's own
			// identifier and date.
			tp.print(cliName);
			tp.print(": " + buildIdfs[0]);
			tp.print("B" + buildNums[0]);
			tp.println();

		// otherwise, print separate version line for each cli
		} else {
			for (int k=0; k < buildNums.length; k++) {
				// In the multi-line form, each component is labelled by its build name with ".jar"
				// appended.
				tp.print(buildNames[k] + ".jar");
				tp.print(": " + buildIdfs[k]);
				tp.print("B" + buildNums[k]);
				tp.println();
			}// endfor
		}// endif

		tp.flush();

		// copyright line(s)
		System.out.println("");
		System.out.println(copyright);
		System.out.println("");
	}

	private String[] getBuildInfoFromJar(String buildInfoClassName, String jarPath, String defaultName) {
		String result[];
		File jarFile = new File(jarPath);
		if (jarFile.exists()) {
			try {
				// load the class
				ClassLoader classLoader = getClassLoaderForJar(jarPath);
				Class buildInfoClass = classLoader.loadClass(buildInfoClassName);

				// get the "get" method and invoke it to return the object
				Method getMethod = buildInfoClass.getMethod("get",null);
				// It is invoked with a null target, so get must be static. Otherwise the call
				// throws, and the exception is caught below and gives the "?" row.
				Object obj = getMethod.invoke(null,null);

				// get the values
				Field build_dateField = buildInfoClass.getField("build_date");
				Field build_identifierField = buildInfoClass.getField("build_identifier");
				Field build_nameField = buildInfoClass.getField("build_name");
				Field build_copyrightsField = buildInfoClass.getField("build_copyright");
				String build_date = (String) build_dateField.get(obj);
				String build_identifier = (String) build_identifierField.get(obj);
				String build_name = (String)  build_nameField.get(obj);
				String build_copyrights = (String) build_copyrightsField.get(obj);
				result = new String[] { build_date, build_identifier, build_name, build_copyrights  };
            } catch (ClassNotFoundException e) {
                result = new String[] { "", "6.0", defaultName, null  };
			} catch (Exception e) {
				result = new String[] { "?", "?", defaultName, null  };
			}// end try
		} else {
			result = null;
		}// endif

		return result;
	}// end getBuildInfoFromJar

	/**
	 * A new loader is built per call with the default parent delegation. A class with the same
	 * name that is already on the application classpath is therefore loaded from there rather than
	 * from the jar.
	 */
	ClassLoader getClassLoaderForJar(String jarPath) throws MalformedURLException {
		File jarFile = new File(jarPath);
		return new URLClassLoader(new URL[] { jarFile.toURL()  } );
	}//  /getClassLoaderForJar

}
