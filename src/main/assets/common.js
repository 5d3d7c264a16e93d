/*
 * Script of the article pages the app builds (BaseNewsActivity.updateContent, TextSizeCtrlActivity).
 * The app calls setFontSize, changeHref, loadImage / checkImage after a page loads; a picture placeholder
 * (strong.default_img, src = picture) calls clickStrong. Pages may define contentId and picIndex (ids of the
 * pictures already shown once, kept by the app through mWebImageLoadComplete).
 */
var FONT_SIZES = [15, 18, 21, 24];

function setFontSize(type, big) {
	var size = FONT_SIZES[type - 1];
	if (!size) {
		return;
	}
	if (big) {
		size += 2;
	}
	document.body.style.fontSize = size + 'px';
	var ps = document.getElementsByTagName('p');
	for (var i = 0; i < ps.length; i++) {
		ps[i].style.fontSize = size + 'px';
	}
}

/* Links open through the app (its WebViewClient), never in a new window. */
function changeHref() {
	var links = document.getElementsByTagName('a');
	for (var i = 0; i < links.length; i++) {
		links[i].removeAttribute('target');
	}
}

function placeholders() {
	return document.getElementsByName('default_img_strong');
}

/* Puts the picture of a placeholder in its place; a tap on it opens the gallery. */
function showStrong(strong, pos) {
	if (!strong || strong.getAttribute('data-shown')) {
		return;
	}
	var src = strong.getAttribute('src');
	var img = document.createElement('img');
	img.onload = function() {
		strong.setAttribute('data-shown', '1');
		var tip = strong.getElementsByTagName('i')[0];
		if (tip) {
			tip.innerHTML = '';
		}
		if (window.mWebImageLoadComplete) {
			window.mWebImageLoadComplete.onImageLoadComplete('' + pos);
		}
	};
	img.onclick = function() {
		if (window.mWebViewImageListener) {
			window.mWebViewImageListener.onImageClick(src);
		}
	};
	img.src = src;
	strong.onclick = null;
	strong.appendChild(img);
}

/* Picture mode: every placeholder shows its picture. */
function loadImage() {
	var list = placeholders();
	for (var i = 0; i < list.length; i++) {
		showStrong(list[i], i);
	}
}

/* Text mode: only pictures shown before (picIndex) load by themselves; the others wait for a tap. */
function checkImage() {
	if (typeof picIndex === 'undefined' || !picIndex) {
		return;
	}
	var shown = ('' + picIndex).split(',');
	var list = placeholders();
	for (var i = 0; i < list.length; i++) {
		if (shown.indexOf('' + i) >= 0) {
			showStrong(list[i], i);
		}
	}
}

function clickStrong(strong, pos) {
	showStrong(strong, pos);
}
