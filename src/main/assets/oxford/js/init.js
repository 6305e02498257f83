// Sends a tap on any picture of the page to the app (OK.CallImage), which opens it full size.
document.addEventListener("DOMContentLoaded", function () {
    var images = document.getElementsByTagName("img");
    for (var i = 0; i < images.length; i++) {
        images[i].addEventListener("click", function () {
            OK.CallImage(this.src);
        });
    }
});
