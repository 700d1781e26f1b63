// Evaluated in the web page every 3 s by InternetVideoFragment. Its completion value is the list
// of the page's playable videos, [{title, type, url}], which WebView hands back as JSON text;
// with no video it is "" (handed back as "\"\"", which the caller skips).
(function () {
    var list = [];
    var videos = document.getElementsByTagName('video');
    for (var i = 0; i < videos.length; i++) {
        var video = videos[i];
        var url = video.currentSrc || video.src;
        var type = '';
        if (!url) {
            var source = video.querySelector('source[src]');
            if (source) {
                url = source.src;
                type = source.getAttribute('type') || '';
            }
        }
        if (url) {
            list.push({title: document.title, type: type, url: url});
        }
    }
    return list.length > 0 ? list : '';
})();
