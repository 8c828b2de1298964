/* The browser's kind, for the components' scripts: Internet Explorer, or Netscape 4 (no DOM); the others are DOM browsers. */
var is_ie = navigator.userAgent.indexOf("MSIE") != -1 || navigator.userAgent.indexOf("Trident") != -1;
var is_nav4 = !document.getElementById;
