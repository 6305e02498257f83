package english.education.learning.utils;

import java.io.File;

/**
 *  Điều lệnh trả về cho DownloadTask
 *   bắt đầu tải về kết thúc,cập nhật giá trị, cập nhật thất bại
 */
public interface DownloadTaskDelegate {
    //bắt đầu tải về
    void onStart(int idRequest, int Id);

    //kết thúc
    void onSuccess(int idRequest, int Id, File f);

    //cập nhật phần trăm tải về
    void onUpdate(int idRequest, int Id, int percent);

    //lỗi trong quá trình tải
    void onFailure(int idRequest, int Id, String message);
}
