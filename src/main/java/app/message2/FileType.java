/*
 * Kinds of file a ContentBuilder can describe, declared as lowercase constants.
 */
package app.message2;

public enum FileType {
   animatedGif, avi, bat, bmp, clazz, cpp, css, dat, dll, docx, dxf, excel, exe, flv, gif, heic, html5, img, ini, jar, java, jpeg, js, json, mov, mkv,
   mp3, mp4, pdf, png, ppt, pptx, python, rar, rtf, solid, srt, svg, swf, tar, text, txt, unknown, url, wav, wmv, xls, xlsx, zip
}
