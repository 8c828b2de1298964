<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="/WEB-INF/search.tld" prefix="search" %>
<html>
<head><title>Search</title></head>
<body>
<search:formAction/>
<search:form action="search.jsp">
  <search:queryBox size="40"/>
  <search:submitButton name="go"/>
  <search:formActionMsg elem="q">Type the words to search for.</search:formActionMsg>
  <search:collElem type="checkbox" defaults="all"/>
  <search:formActionMsg elem="c">Choose a collection.</search:formActionMsg>
</search:form>
<search:formSubmission success="true">
<search:search/>
<p><search:resultStat type="total"/> <search:resultStat type="range"/> <search:resultNav type="sort"/></p>
<ol>
<search:resultIteration>
  <li value="<search:item property="number"/>"><a href="<search:item property="url"/>"><search:item property="title"/></a>
    <br><search:item property="passages"/>
    <small><search:item property="fileName"/>, <search:item property="size"/>, <search:item property="date"/></small></li>
</search:resultIteration>
</ol>
<p><search:resultNav type="previous"/> <search:resultNav type="full"/> <search:resultNav type="next"/></p>
</search:formSubmission>
</body>
</html>
