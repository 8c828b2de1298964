/*
 * The client-side tree written by the clientsidetree tag: a CCTree of CCContainerNode and CCObjectNode nodes.
 * init draws it where the tag's script stands, a row a shown node indented by its depth; a container's turner
 * shows or hides its children; a node's label opens its value in the tree's target frame and marks it selected.
 * Images, styles and texts are the CCTREE_* variables the tag writes first.
 */
function CCObjectNode(label, status, value, imgSrc, id, imgWidth, onClick) {
    this.label = label;
    this.status = status;
    this.value = value == "null" ? null : value;
    this.imgSrc = imgSrc;
    this.id = id;
    this.imgWidth = imgWidth;
    this.onClick = onClick == "null" ? "" : onClick;
    this.children = [];
    this.isOpen = false;
}

function CCContainerNode(label, status, value, imgSrc, id, imgWidth, onClick) {
    CCObjectNode.call(this, label, status, value, imgSrc, id, imgWidth, onClick);
}

function CCTree(name) {
    this.name = name;
    this.children = [];
    this.nodes = {};
    this.target = "";
    this.selectedNode = null;
}

CCTree.prototype.addChild = CCContainerNode.prototype.addChild = function (node) {
    this.children.push(node);
};

/* Draws the tree with the containers of those ids open. */
CCTree.prototype.init = function (openContainers) {
    this.index(this, this.children);
    for (var i = 0; i < openContainers.length; i++) {
        if (this.nodes[openContainers[i]]) this.nodes[openContainers[i]].isOpen = true;
    }
    document.write('<div id="' + this.name + '"></div>');
    this.draw();
};

CCTree.prototype.index = function (parent, list) {
    for (var i = 0; i < list.length; i++) {
        list[i].parent = parent;
        this.nodes[list[i].id] = list[i];
        this.index(list[i], list[i].children);
    }
};

CCTree.prototype.draw = function () {
    var html = [];
    this.rows(this.children, 0, html);
    document.getElementById(this.name).innerHTML = '<table border="0" cellspacing="0" cellpadding="0" title="'
        + ccTreeEscape(CCTREE_ALTTXT) + '">' + html.join("") + '</table>';
};

CCTree.prototype.rows = function (list, level, html) {
    for (var i = 0; i < list.length; i++) {
        var n = list[i], call = this.name + ".nodes['" + n.id + "']";
        html.push('<tr><td id="' + this.name + '_' + n.id + '" class="' + this.rowStyle(n) + '" nowrap="nowrap">');
        for (var l = 0; l < level; l++) html.push(CCTREE_BLANK_IMG);
        if (n.children.length > 0) {
            var alt = ccTreeEscape(n.isOpen ? CCTREE_TURNER_OPEN_ALTTXT : CCTREE_TURNER_CLOSED_ALTTXT);
            html.push('<a href="#" title="' + alt + '" onclick="' + this.name + ".toggle(" + call + '); return false;">'
                + '<img src="' + (n.isOpen ? CCTREE_OPEN_MIDDLE_SRC : CCTREE_CLOSED_MIDDLE_SRC)
                + '" border="0" width="16" height="22" alt="' + alt + '"></a>');
        } else {
            html.push(CCTREE_BLANK_IMG);
        }
        html.push('<img src="' + ccTreeEscape(n.imgSrc) + '" border="0" width="' + n.imgWidth + '" height="16" alt=""> ');
        if (n.value == null) {
            html.push(ccTreeEscape(n.label));
        } else {
            html.push('<a class="' + CCTREE_LINK_STYLE + '" href="' + ccTreeEscape(n.value) + '" title="'
                + ccTreeEscape(n.status) + '"' + (this.target ? ' target="' + ccTreeEscape(this.target) + '"' : '')
                + ' onclick="' + this.name + '.select(' + call + '); ' + ccTreeEscape(n.onClick) + '">'
                + ccTreeEscape(n.label) + '</a>');
        }
        html.push('</td></tr>');
        if (n.isOpen) this.rows(n.children, level + 1, html);
    }
};

CCTree.prototype.rowStyle = function (n) {
    return n == this.selectedNode ? CCTREE_SELECTED_ROW : n.isRoot ? CCTREE_ROOT_ROW_STLYE : "TreRow";
};

CCTree.prototype.toggle = function (n) {
    n.isOpen = !n.isOpen;
    this.draw();
};

CCTree.prototype.select = function (n) {
    var old = this.selectedNode;
    this.selectedNode = n;
    if (old && document.getElementById(this.name + '_' + old.id)) {
        document.getElementById(this.name + '_' + old.id).className = this.rowStyle(old);
    }
    document.getElementById(this.name + '_' + n.id).className = this.rowStyle(n);
};

/* Opens the containers above the node of that id, selects it and loads its page in the target frame. */
CCTree.prototype.yokeToAndLoad = function (id) {
    var n = this.nodes[id];
    if (n == null) return;
    for (var p = n.parent; p != this; p = p.parent) p.isOpen = true;
    this.draw();
    this.select(n);
    if (n.value != null) window.open(n.value, this.target || "_self");
};

function ccTreeEscape(s) {
    return String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/"/g, "&quot;");
}
