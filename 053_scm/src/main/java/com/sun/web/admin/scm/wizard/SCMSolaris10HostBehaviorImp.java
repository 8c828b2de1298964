/*
 * Describes a twelve-page host wizard using integer page ids 0 through 11 and parallel tables: the
 * ids, the view class for each id, the pages that can follow each page, and the pages still ahead
 * of each page. Each table is indexed by page id, so row i of the next and future tables belongs
 * to page i. Page 11 is the final page and has no row in either table.
 */
package com.sun.web.admin.scm.wizard;

class SCMSolaris10HostBehaviorImp
    extends SCMHostWizardBehaviorImp
{
    /**
     * Must match the last id in getPages and the last index in getPageClasses.
     */
    public int getLastPage()
    {
        return 11;
    }

    public int[] getPages()
    {
        return (new int[] {0x00000000, 0x00000001, 0x00000002, 0x00000003, 0x00000004, 0x00000005, 0x00000006, 0x00000007, 0x00000008, 0x00000009, 0x0000000a, 0x0000000b });
    }

    public int[][] getNextPages()
    {
        // Row i lists the pages reachable from page i. For example, row 1 branches to 2, 3 or 4,
        // and all three of those rows lead on to 5. Rows 6 and 7 hold the same two ids in opposite
        // order.
        return new int[][] {
            new int[] {
                0x00000001
            }, new int[] {
                0x00000002, 0x00000003, 0x00000004
            }, new int[] {
                0x00000005
            }, new int[] {
                0x00000005
            }, new int[] {
                0x00000005
            }, new int[] {
                0x00000006, 0x00000007
            }, new int[] {
                0x00000008, 0x00000009
            }, new int[] {
                0x00000009, 0x00000008
            }, new int[] {
                0x00000009
            }, new int[] {
                0x0000000a
            }, new int[] {
                0x0000000b
            }
        };
    }

    public int[][] getFuturePages()
    {
        // Row i lists the ids still ahead of page i along a single path. For example, row 1 is 2,
        // 5, 7, 8, 9, 10, 11, which leaves out 3, 4 and 6. Each row ends with 11.
        return new int[][] {
            new int[] {
                0x00000001, 0x00000002, 0x00000005, 0x00000007, 0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000002, 0x00000005, 0x00000007, 0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000005, 0x00000007, 0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000005, 0x00000007, 0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000005, 0x00000007, 0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000007, 0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000008, 0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x00000009, 0x0000000a, 0x0000000b
            }, new int[] {
                0x0000000a, 0x0000000b
            }, new int[] {
                0x0000000b
            }
        };
    }

    public Class[] getPageClasses()
    {
        // Position in this array is the page id, so reordering the entries changes which view each
        // id maps to.
        return new Class[] {
            SCMOverViewWizardPageView.class,
            SCMProjectTypeWizardPageView.class,
            SCMUserProjectWizardPageView.class,
            SCMGroupProjectWizardPageView.class,
            SCMProcessProjectWizardPageView.class,
            SCMPoolSelectionWizardPageView.class,
            SCMPoolCreateWizardPageView.class,
            SCMPoolListWizardPageView.class,
            SCMZoneListWizardPageView.class,
            SCMReservationWizardPageView.class,
            SCMTempCreateWizardPageView.class,
            SCMContainerSummaryPageView.class
        };
    }
}
