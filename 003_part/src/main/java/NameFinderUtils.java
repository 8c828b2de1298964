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
      s = " alt=\""+escapeHtml(String.valueOf((String)row.get(result1)))+" "+escapeHtml(String.valueOf((String)row.get(result2)))+"\"";
    }

    String safeUrl = escapeHtml(imageUrl);
    imageUrl = "<a href=\""+safeUrl+"\"><img src=\""+safeUrl+"\" height=\"120\" border=\"0\""+s+"></a>";
  }

    return imageUrl;
  }

  private static String escapeHtml(String v) {
    StringBuilder sb = new StringBuilder(v.length());
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      switch (c) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
