#!/usr/bin/env bash
# Makes the placeholder art in src/main/res (one solid shape each) with ImageMagick and the Nanum
# font: apt-get install -y imagemagick fonts-nanum; bash build/make-art.sh
set -euo pipefail
D=src/main/res/drawable
mkdir -p "$D" src/main/res/mipmap-mdpi
F=/usr/share/fonts/truetype/nanum/NanumGothicBold.ttf
ramp=(x "#1E88E5" "#00ACC1" "#43A047" "#9CCC65" "#FDD835" "#FB8C00" "#E53935" "#6A1B9A")
shape() { convert -size "$2" xc:none -fill "$3" -draw "$4" "$D/$1.png"; }
word() { convert -size "$2" xc:none -fill "$3" -draw "roundrectangle 0,0,$5 12,12" \
  -font "$F" -pointsize 22 -fill "$6" -gravity center -annotate +0+0 "$4" "$D/$1.png"; }
for i in 1 2 3 4 5 6 7 8; do
  c=${ramp[$i]}
  shape char_$i 200x200 "$c" "circle 100,100 100,4"
  shape char_150_$i 150x150 "$c" "circle 75,75 75,4"
  shape char_line_$i 96x96 "$c" "roundrectangle 4,4 92,92 20,20"
  shape who$i 240x24 "$c" "rectangle 0,0 $((30 * i - 1)),23"
done
for i in 1 2 3 4; do
  shape kr$i 240x24 "${ramp[$((i * 2))]}" "rectangle 0,0 $((60 * i - 1)),23"
done
shape sun 64x64 "#FFB300" "circle 32,32 32,4"
shape cloud 64x64 "#90A4AE" "ellipse 32,36 30,18 0,360"
shape tarnish 64x64 "#455A64" "rectangle 4,16 60,48"
shape rain 64x64 "#1E88E5" "polygon 32,4 56,52 8,52"
shape snow 64x64 "#80DEEA" "polygon 32,2 62,32 32,62 2,32"
shape sun_wh 64x64 "#FFF59D" "circle 32,32 32,4"
shape cloud_wh 64x64 "#FFFFFF" "ellipse 32,36 30,18 0,360"
shape tarnish_wh 64x64 "#CFD8DC" "rectangle 4,16 60,48"
shape rain_wh 64x64 "#BBDEFB" "polygon 32,4 56,52 8,52"
shape snow_wh 64x64 "#E0F7FA" "polygon 32,2 62,32 32,62 2,32"
shape half_circle_on 80x40 "#1E88E5" "ellipse 40,40 40,40 180,360"
shape half_circle_off 80x40 "#BDBDBD" "ellipse 40,40 40,40 180,360"
shape xml_indicator_on 16x16 "#1E88E5" "circle 8,8 8,1"
shape xml_indicator_off 16x16 "#BDBDBD" "circle 8,8 8,1"
word set_on 100x44 "#43A047" "ON" "99,43" white
word set_off 100x44 "#9E9E9E" "OFF" "99,43" white
word now_gps 100x44 "#1E88E5" "GPS" "99,43" white
word select_gps 100x44 "#FB8C00" "지정" "99,43" black
word top_btn 100x44 "#1E88E5" "8단계" "99,43" white
word top_btn2 100x44 "#43A047" "4단계" "99,43" white
convert -size 48x48 xc:none -fill "#8D6E63" -draw "circle 24,24 24,2" src/main/res/mipmap-mdpi/ic_launcher.png
