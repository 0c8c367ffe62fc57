-- Database for dossiers in database mode (dataOpslag=database in properties/check.properties).
-- Run as the MariaDB administrator: mariadb < cdljava.sql
-- The code reads the columns by position: keep their order.
CREATE DATABASE IF NOT EXISTS cdljava CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'cdl'@'localhost' IDENTIFIED BY 'cdl';
GRANT ALL ON cdljava.* TO 'cdl'@'localhost';
USE cdljava;
CREATE TABLE IF NOT EXISTS clients (
  id            INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  naam          VARCHAR(255) NOT NULL DEFAULT '',
  voornaam      VARCHAR(255) NOT NULL DEFAULT '',
  geboortedatum DATE NULL,
  leeftijd      INT NOT NULL DEFAULT 0,
  sexe          INT NOT NULL DEFAULT 0,
  opleiding     INT NOT NULL DEFAULT 0,
  groep         INT NOT NULL DEFAULT 0,
  kenmerk       VARCHAR(255) NOT NULL DEFAULT '',
  emailadres    VARCHAR(255) NOT NULL DEFAULT ''
);
CREATE TABLE IF NOT EXISTS data (
  id       INT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  clientId INT NOT NULL,
  datum    DATETIME NOT NULL,
  data     MEDIUMTEXT NOT NULL
);
