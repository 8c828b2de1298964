<?xml version="1.0" encoding="UTF-8"?>
<helpset version="2.0">
  <title>Web UI components help</title>
  <maps><homeID>intro</homeID><mapref location="map.jhm" /></maps>
  <view><name>TOC</name><type>javax.help.TOCView</type><data>toc.xml</data></view>
  <view><name>Index</name><type>javax.help.IndexView</type><data>index.xml</data></view>
</helpset>
