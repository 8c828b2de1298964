package com.sun.directory.proxy.dpcfg.generic;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class encapsulates the suitable versions for a property definition.
 */
public class SuitableVersions {

    /**
     * The first release number where parameter is supported.
     */
    private String _firstReleaseNum;
    
    /**
     * The release number up to which (excluded) the parameter is supported.
     */
    private String _lastReleaseNum;

    /**
     * Lazily created without synchronization, so concurrent first calls may create separate
     * instances.
     */
    private static SuitableVersions _instanceFromOriginalRelease;

    public static final String RELEASE_MAJOR_ID_6 = "6";
    public static final String RELEASE_MAJOR_ID_7 = "7";

    public static final String RELEASE_NUM_60     = "6.0";
    public static final String RELEASE_NUM_61     = "6.1";
    public static final String RELEASE_NUM_62     = "6.2";
    public static final String RELEASE_NUM_63     = "6.3";
    public static final String RELEASE_NUM_631    = "6.3.1";
    public static final String RELEASE_NUM_6311   = "6.3.1.1";
    public static final String RELEASE_NUM_70     = "7.0";
    public static final String RELEASE_NUM_111130 = "11.1.1.3.0";
    public static final String RELEASE_CURRENT   = RELEASE_NUM_111130;

    private static final ArrayList releases = new ArrayList();

    static {
        // The order must be ascending: getPreviousRelease and getReleaseNumberId depend on list
        // position. Index 0 is treated as the original release.
        releases.add(new Version(RELEASE_NUM_60));  // original release
        releases.add(new Version(RELEASE_NUM_61));
        releases.add(new Version(RELEASE_NUM_62));
        releases.add(new Version(RELEASE_NUM_63));
        releases.add(new Version(RELEASE_NUM_631));
        releases.add(new Version(RELEASE_NUM_6311));
        releases.add(new Version(RELEASE_NUM_70));
        releases.add(new Version(RELEASE_NUM_111130));
    }

    /**
     * Creates the default SuitableVersions.
     */
    public SuitableVersions(){
        this(null,null);
    }

    /**
     * Creates the SuitableVersions from the param releases numbers.
     * @param firstReleaseNum first release number
     * @param lastReleaseNum last release number
     */
    public SuitableVersions(String firstReleaseNum, String lastReleaseNum){
        _firstReleaseNum = firstReleaseNum;
        _lastReleaseNum  = lastReleaseNum;
    }

    /**
     * Gets the SuiatbleVersion from the original release:
     *  6.0(without ending number)
     * @return SuiatbleVersion for the original release
     */
    public static SuitableVersions getInstanceFromOriginalRelease(){
        if(_instanceFromOriginalRelease == null){
            _instanceFromOriginalRelease = new SuitableVersions();
        }
        return _instanceFromOriginalRelease;
    }

    /**
     * Returns the number associated to the first release where the property is
     * supported.
     * @return number associated to the first release where the property is
     * supported. Returns the original release in the case of no first release
     * has been specified:
     *  6.0(without ending number)
     */
    public String getFirstRelease() {
        // A null first release means the property exists since the original release.
        if(_firstReleaseNum == null){
            return getOriginalRelease();
        }
        return _firstReleaseNum;
    }

    /**
     * Sets the number associated to the first release where the property is
     * supported.
     * @param releaseNum number identifying the first release.
     */
    public void setFirstRelease( String releaseNum) {
        _firstReleaseNum=releaseNum;
    }
    
    /**
     * Returns the number associated to the last release of the property.
     * @return number associated to the last release of the property
     */
    public String getLastRelease() {
        return _lastReleaseNum;
    }

    /**
     * Sets the number associated to the last release of the property.
     * @param releaseNum number identifying the last release.
     */
    public void setLastRelease(String releaseNum){
        _lastReleaseNum = releaseNum;
    }

    /**
     * Gets number identifying original release 6.0
     *  6.0(without ending number)
     * @return number identifying original release 6.0
     *  6.0(without ending number)
     */
    public static final String getOriginalRelease(){
        return ((Version)releases.get(0)).getVersionNum();
    }

    /**
     * Checks if this property is supported on the release identified by num.
     * @param num number to identify a release
     * @return if this property is supported on the release identified by num
     */
    public boolean cover(String num){
        // The last release is exclusive, so enumeration stops at the release just before it. This
        // is null when the last release is unset, is the original release, or is not in the list.
        String lastSupported = getPreviousRelease(getLastRelease());

        Version  versionNumToValidate = new Version(num);
        // If lastSupported is null, the list runs to the latest known release.
        ArrayList allsupportedReleases = getReleaseNumberId(getFirstRelease(),
                                                            lastSupported);

        Iterator it = allsupportedReleases.iterator();
        while(it.hasNext()){
            String supportedNum = (String)it.next();
            Version supportedNumVersion = new Version(supportedNum);

            if(Version.compare(versionNumToValidate, supportedNumVersion)==0){
                return true;
            }

        }
        
        // check at least the one up to the last supported one in the case where
        // no direct match have been found.
        // Only care of the released IDs
        if(getLastRelease() != null){
            Version lastR = new Version(getLastRelease());
            Version lastSup = new Version(lastSupported);
            
            if(versionNumToValidate.compareTo(lastR) <0 &&
                   versionNumToValidate.compareTo(lastSup) >0){
                return true;
            }
        } else{
            Version firstR = new Version(getFirstRelease());
            // With no last release, any version at or after the first release is covered,
            // including ones newer than the known list.
            if(versionNumToValidate.compareTo(firstR) >= 0){
                return true;
            }
        }
                
        return false;
    }

    /**
     * Returns the release number previous to num number.
     * @param num release number
     * @return the release number previous to num number. Return null if the 
     * previous id is undefined (the previous release is not in the released
     * number list)
     */
    private static String getPreviousRelease(String num){
        int pos=0;
        if(getOriginalRelease().equals(num)){
            return null;
        }
        while(pos < releases.size()){
            String releasenum=((Version)releases.get(pos)).getVersionNum();
            if(releasenum.equals(num)){
                // pos is at least 1 here, since index 0 was handled above.
                return ((Version)releases.get(pos-1)).getVersionNum();
            }
            pos++;
        }
        return null;
    }

    /**
     * Returns the list of release numbers ids between given to current ones.
     * @param from first released number id
     * @param to last release number ids
     * @return the list of release numbers ids from <code>from</code> up to
     * <code>to</code>. If <code>to</code> is null or isn't found after
     * <code>from</code>, the list runs up to the latest release.
     */
    private static ArrayList getReleaseNumberId(String from, String to){
        ArrayList list = new ArrayList();
        Iterator it = releases.iterator();
        boolean completed = false;
        
        while(it.hasNext() && !completed){
            String releasenum=((Version)it.next()).getVersionNum();
            // If `from` is not a listed release the result is empty, so only the range checks in
            // cover apply.
            if(from.equals(releasenum)){
                list.add(releasenum);
                if(to != null && to.equals(releasenum)){
                    completed = true;
                }
            }
            
            if(!from.equals(releasenum) && list.size() > 0){
                list.add(releasenum);
                if(to != null && to.equals(releasenum)){
                    completed = true;
                }
            }
        }

        return list;
    }

}
