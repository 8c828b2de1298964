/*
 * Builds the picture markup used by the team view: a link wrapping a 120-pixel-high image from the
 * row's photo URL, or an empty string when no photo field is configured or its value is empty.
 */
import java.util.ArrayList;

import namefinder.NameFinderLdap;

public class NameFinderUtils {

  public static String getImageUrl(NameFinderLdap parser, String uniqueId, ArrayList row) {

    String imageUrl = "";
    String s;

    int picture = parser.getPhotoUrlField();
    int result2 = parser.getLastNameField();
    int result1 = parser.getFirstNameField();

   if (picture >= 0) {
     imageUrl = (String)row.get(picture);
   } 

  if (imageUrl.length() > 0) {

    s = "";
    if (result2 >= 0  &&  result1 >= 0) {
      // Alt text needs both name columns configured; every inserted value is HTML-escaped.
      s = " alt=\""+ServletUtils.escapeHtml(row.get(result1))+" "+ServletUtils.escapeHtml(row.get(result2))+"\"";
    }

    String safeUrl = ServletUtils.escapeHtml(imageUrl);
    imageUrl = "<a href=\""+safeUrl+"\"><img src=\""+safeUrl+"\" height=\"120\" border=\"0\""+s+"></a>";
  }

    return imageUrl;
  }

}
